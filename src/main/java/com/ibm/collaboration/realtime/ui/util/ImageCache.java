/*
 * Gets bundle images through the shared JFace image registry, keyed by bundle symbolic name and
 * path, so each image is created once and owned by the registry. Descriptors are looked up in the
 * bundle first, then through the plugin's class loader, and fall back to the missing-image
 * descriptor, so getImageDescriptor never returns null. The scaled variant passes the registry
 * image to SwtUtils, whose larger copy belongs to SwtUtils' own cache.
 */
package com.ibm.collaboration.realtime.ui.util;

import com.ibm.collaboration.realtime.ui.UiPlugin;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * Images of the client's bundles, created once and kept in the JFace image registry under
 * "bundle:path". An image that can't be found comes out as the missing-image picture.
 */
public final class ImageCache {

	/**
	 * These paths are looked up relative to the root of the bundle given to getImage, the UI
	 * bundle for the one-argument form.
	 */
	private static final String STATUS = "images/status/"; //$NON-NLS-1$
	public static final String IMAGE_ST_LOGO_TRAY = STATUS + "ST_Logo_16x16.png"; //$NON-NLS-1$
	public static final String IMAGE_ST_LOGO_OFFLINE = STATUS + "ST_Logo_Disconnected_16x16.png"; //$NON-NLS-1$
	public static final String IMAGE_ST_LOGO_CONNECTING = STATUS + "ST_Logo_Connecting_16x16.png"; //$NON-NLS-1$
	public static final String IMAGE_ST_LOGO_ACTIVE = STATUS + "ST_Logo_Active_16x16.png"; //$NON-NLS-1$
	public static final String IMAGE_ST_LOGO_AWAY = STATUS + "ST_Logo_Away_16x16.png"; //$NON-NLS-1$
	public static final String IMAGE_ST_LOGO_DND = STATUS + "ST_Logo_DND_16x16.png"; //$NON-NLS-1$
	public static final String IMAGE_ST_LOGO_IN_MTG = STATUS + "ST_Logo_InMtg_16x16.png"; //$NON-NLS-1$

	private ImageCache() {
	}

	/** An image of the client's UI bundle. */
	public static Image getImage(String path) {
		return getImage(UiPlugin.getDefault(), path);
	}

	public static Image getImage(Plugin plugin, String path) {
		String key = key(plugin, path);
		Image image = JFaceResources.getImageRegistry().get(key);
		if (image == null || image.isDisposed()) {
			// a caller that disposed what it was given gets the image made again
			JFaceResources.getImageRegistry().remove(key);
			// A missing image is stored under its key like any other, so later calls return the
			// same placeholder without searching again.
			JFaceResources.getImageRegistry().put(key, getImageDescriptor(plugin, path));
			image = JFaceResources.getImageRegistry().get(key);
		}
		return image;
	}

	/** The image, drawn larger when {@code scaled} is set and high contrast mode is on. */
	public static Image getImage(Plugin plugin, String path, boolean scaled) {
		Image image = getImage(plugin, path);
		return scaled ? SwtUtils.getScaledImage(image) : image;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return getImageDescriptor(UiPlugin.getDefault(), path);
	}

	public static ImageDescriptor getImageDescriptor(Plugin plugin, String path) {
		Bundle bundle = plugin == null ? null : plugin.getBundle();
		URL url = bundle == null ? null : FileLocator.find(bundle, new Path(path), null);
		if (url == null && plugin != null) {
			url = plugin.getClass().getClassLoader().getResource(path);
		}
		return url == null ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url);
	}

	private static String key(Plugin plugin, String path) {
		Bundle bundle = plugin == null ? null : plugin.getBundle();
		// Example: bundle "com.x" with path "images/a.png" gives "com.x:images/a.png"; without a
		// plugin or bundle the key is ":images/a.png", shared by every bundle-less lookup.
		return (bundle == null ? "" : bundle.getSymbolicName()) + ':' + path; //$NON-NLS-1$
	}
}
