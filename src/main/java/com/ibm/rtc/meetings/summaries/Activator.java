/*
 * Keeps the running summaries plug-in reachable through getDefault between start and stop, and
 * offers its boolean preferences and icon images.
 */
package com.ibm.rtc.meetings.summaries;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in of meeting summaries: its preferences and images.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.rtc.meetings.summaries"; //$NON-NLS-1$

	private static Activator plugin;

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

	public boolean getPrefAsBoolean(String key) {
		// A key that was never set reads as false, the preference store's default for booleans.
		return getPreferenceStore().getBoolean(key);
	}

	/** The image of the plug-in's icons folder. */
	public ImageDescriptor getImageDescriptor(String name) {
		// The name is resolved under icons/ in this plug-in; e.g. "save.gif" becomes
		// icons/save.gif.
		return imageDescriptorFromPlugin(PLUGIN_ID, "icons/" + name); //$NON-NLS-1$
	}
}
