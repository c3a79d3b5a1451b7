/*
 * The framework creates the activator, and its constructor stores it for getDefault. stop clears
 * it before the bundle stops, so getDefault returns null before construction and after stop.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The call engine's bundle activator; its preferences hold the engine's settings.
 */
public class PhonegridPlugin extends Plugin {

	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.multimedia.phonegrid"; //$NON-NLS-1$

	private static PhonegridPlugin plugin;

	public PhonegridPlugin() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static PhonegridPlugin getDefault() {
		return plugin;
	}
}
