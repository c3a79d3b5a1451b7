/*
 * A base for UI plug-ins that adds string access to the bundle's preference store and its
 * plugin.properties, image lookup by path, and the bundle version. Subclasses share the logger.
 */
package com.ibm.collaboration.realtime.ui;

import java.util.MissingResourceException;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base of the client's UI bundle activators: named settings kept in the bundle's preference
 * store, images from the bundle, and the bundle's version.
 */
public class RtcUIPlugin extends AbstractUIPlugin {

	protected static final Logger logger = Logger.getLogger(RtcUIPlugin.class.getName());

	/** A text of the bundle's plugin.properties, or null. */
	public String getPluginProperty(String key) {
		// A missing key yields null instead of an exception.
		try {
			return Platform.getResourceBundle(getBundle()).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public String getProperty(String name) {
		// contains is checked first because getString returns an empty string for an unknown name.
		// This way null means unset, and an empty string means set to empty.
		return getPreferenceStore().contains(name) ? getPreferenceStore().getString(name) : null;
	}

	public void setProperty(String name, String value) {
		getPreferenceStore().setValue(name, value);
	}

	public boolean getPrefAsBoolean(String name) {
		// False when the name has no value.
		return getPreferenceStore().getBoolean(name);
	}

	/** An image of this bundle by its path in the bundle. */
	public ImageDescriptor getImageDescriptor(String path) {
		ImageDescriptor d = imageDescriptorFromPlugin(getBundle().getSymbolicName(), path);
		// Never null: an unknown path gives the missing-image descriptor.
		return d != null ? d : ImageDescriptor.getMissingImageDescriptor();
	}

	public String getVersion() {
		return getBundle().getVersion().toString();
	}
}
