// Stand-in for the platform's widget toolbox (com.ibm.rcp.toolbox): widgets, palette and trusted sites.
package com.ibm.rcp.toolbox.internal.stores;

import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * The sites the user trusts to render embedded experiences: a space-separated list of URL prefixes
 * in the preference com.ibm.rcp.toolbox/trustedEESites.
 */
public class EETrustRegistry {
	private static final EETrustRegistry INSTANCE = new EETrustRegistry();

	public static EETrustRegistry getInstance() {
		return INSTANCE;
	}

	public boolean allowEERender(String url) {
		String sites = InstanceScope.INSTANCE.getNode("com.ibm.rcp.toolbox").get("trustedEESites", "");
		for (String prefix : sites.trim().split("\\s+"))
			if (!prefix.isEmpty() && url.startsWith(prefix))
				return true;
		return false;
	}
}
