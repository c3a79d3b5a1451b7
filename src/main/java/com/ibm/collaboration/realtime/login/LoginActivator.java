/*
 * Bundle activator that keeps itself in a static field from construction until stop, and reads two
 * boolean flags from its preference store.
 */
package com.ibm.collaboration.realtime.login;

import com.ibm.collaboration.realtime.ui.RtcUIPlugin;

import org.osgi.framework.BundleContext;

/**
 * Activator of the login bundle. Its preferences {@code alwaysLoggedIn} and {@code disableExit}
 * (set by an administrator) keep the user from logging out or exiting.
 */
public class LoginActivator extends RtcUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.login"; //$NON-NLS-1$

	private static LoginActivator plugin;

	public LoginActivator() {
		// getDefault returns null before the first construction and after stop.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static LoginActivator getDefault() {
		return plugin;
	}

	public boolean alwaysLoggedIn() {
		// An absent key reads as false, so both flags are off unless set.
		return getPreferenceStore().getBoolean("alwaysLoggedIn"); //$NON-NLS-1$
	}

	public boolean disableExit() {
		return getPreferenceStore().getBoolean("disableExit"); //$NON-NLS-1$
	}
}
