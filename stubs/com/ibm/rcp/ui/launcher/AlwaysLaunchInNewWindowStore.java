// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * The user's choice, per launcher item, to always open it in a new window.
 */
public class AlwaysLaunchInNewWindowStore {
	public static boolean getAlwaysLaunchInNewWindow(String itemId) {
		return InstanceScope.INSTANCE.getNode("com.ibm.rcp.ui.launcher").getBoolean("alwaysNewWindow." + itemId, false);
	}
}
