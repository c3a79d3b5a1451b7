/*
 * Keeps the running recording plug-in instance in a static field between start and stop, so
 * getDefault can reach it.
 */
package com.ibm.rtc.meetings.recording;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in of meeting recording: holds the recording preferences.
 */
public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getDefault returns null from then on.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
