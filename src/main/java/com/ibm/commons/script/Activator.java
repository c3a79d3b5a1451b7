/*
 * Keeps the plug-in instance in a static field so getDefault can reach it from anywhere in the
 * bundle. The field is set on construction and on start, and cleared on stop, so getDefault
 * returns null once the bundle has stopped.
 */
package com.ibm.commons.script;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the scripting-editor bundle: gives its parts the shared plug-in instance (and
 * through it the workbench).
 */
public class Activator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.ibm.commons.script";

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
