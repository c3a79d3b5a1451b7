package com.ibm.collaboration.realtime.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base of the client's UI bundle activators: named settings kept in the bundle's preference
 * store, images from the bundle, and the bundle's version.
 */
public class RtcUIPlugin extends AbstractUIPlugin {

	public String getProperty(String name) {
		return getPreferenceStore().contains(name) ? getPreferenceStore().getString(name) : null;
	}

	public void setProperty(String name, String value) {
		getPreferenceStore().setValue(name, value);
	}

	public boolean getPrefAsBoolean(String name) {
		return getPreferenceStore().getBoolean(name);
	}

	/** An image of this bundle by its path in the bundle. */
	public ImageDescriptor getImageDescriptor(String path) {
		ImageDescriptor d = imageDescriptorFromPlugin(getBundle().getSymbolicName(), path);
		return d != null ? d : ImageDescriptor.getMissingImageDescriptor();
	}

	public String getVersion() {
		return getBundle().getVersion().toString();
	}
}
