/*
 * Activator of the UI bundle. It keeps the running instance in a static field and holds a
 * synchronized map of shared strings.
 */
package com.ibm.collaboration.realtime.ui;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.BundleContext;

/**
 * Activator of the client's UI bundle. Holds strings one part publishes for others (for example
 * the exit prompt), by key.
 */
public class UiPlugin extends RtcUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.ui"; //$NON-NLS-1$

	private static UiPlugin plugin;

	private final Map<String, String> sharedStrings = new HashMap<String, String>();

	public UiPlugin() {
		// The framework creates the activator, and recording it here is what getDefault returns
		// while the bundle runs.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static UiPlugin getDefault() {
		if (plugin == null) {
			// Before start or after stop, an instance is made here with no bundle; ImageMgr checks
			// getBundle for that case.
			plugin = new UiPlugin();
		}
		return plugin;
	}

	public synchronized void setSharedString(String key, String value) {
		sharedStrings.put(key, value);
	}

	public synchronized String getSharedString(String key) {
		// Null when no part has published the key.
		return sharedStrings.get(key);
	}
}
