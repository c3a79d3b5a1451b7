/*
 * Bundle activator that keeps its single running instance in a static field, set when the platform
 * constructs it and cleared on stop, and resolves image files inside this bundle for the UI.
 */
package com.ibm.collaboration.realtime.telephony.sti;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The unified telephony (call routing) bundle's activator.
 */
public class Activator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.telephony.sti"; //$NON-NLS-1$
	/**
	 * Null before the platform creates the activator and again after stop, so callers of
	 * getDefault must allow for null.
	 */
	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/** An image of this bundle; missing art gives a blank image. */
	public static ImageDescriptor getImageDescriptor(String path) {
		ImageDescriptor d = imageDescriptorFromPlugin(PLUGIN_ID, path);
		return d != null ? d : ImageDescriptor.getMissingImageDescriptor();
	}
}
