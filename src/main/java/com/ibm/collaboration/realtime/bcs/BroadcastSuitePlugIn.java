/*
 * Plug-in activator that records itself in a static field on construction, so getDefault returns
 * the running instance; stop saves the preferences before clearing that field, after which
 * getDefault returns null.
 */
package com.ibm.collaboration.realtime.bcs;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the server-spaces bundle. Its preferences name the chat room ("advanced") server -
 * host, port, authentication context, user - and whether the community's login token is used to
 * log in to it ("useTokens"); by default (the bundle's preferences.ini, which a product customization
 * may override) the server replacement on this machine.
 */
public class BroadcastSuitePlugIn extends AbstractUIPlugin {

	private static BroadcastSuitePlugIn plugin;

	public BroadcastSuitePlugIn() {
		plugin = this;
	}

	public static BroadcastSuitePlugIn getDefault() {
		return plugin;
	}

	public void stop(BundleContext context) throws Exception {
		// Saved first, while the instance is still reachable, so preference changes persist to the
		// next start.
		savePluginPreferences();
		plugin = null;
		super.stop(context);
	}
}
