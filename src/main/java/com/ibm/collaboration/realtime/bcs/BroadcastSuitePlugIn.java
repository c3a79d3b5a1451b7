package com.ibm.collaboration.realtime.bcs;

import com.ibm.rtc.web.utils.HTTPConnectivityConstants;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the server-spaces bundle. Its preferences name the chat room ("advanced") server -
 * host, port, authentication context, user - and whether the community's login token is used to
 * log in to it ("useTokens"); by default the server replacement on this machine.
 */
public class BroadcastSuitePlugIn extends AbstractUIPlugin {

	private static BroadcastSuitePlugIn plugin;

	public BroadcastSuitePlugIn() {
		plugin = this;
	}

	public static BroadcastSuitePlugIn getDefault() {
		return plugin;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		Preferences prefs = getPluginPreferences();
		prefs.setDefault(HTTPConnectivityConstants.PREF_BCS_HOST, "127.0.0.1"); //$NON-NLS-1$
		prefs.setDefault(HTTPConnectivityConstants.PREF_BCS_HOSTPORT, "10380"); //$NON-NLS-1$
		prefs.setDefault(HTTPConnectivityConstants.AUTHENTICATION_CONTEXT, "stadvanced"); //$NON-NLS-1$
		prefs.setDefault("useTokens", false); //$NON-NLS-1$
	}

	public void stop(BundleContext context) throws Exception {
		savePluginPreferences();
		plugin = null;
		super.stop(context);
	}
}
