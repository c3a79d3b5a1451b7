/*
 * Stores and looks up colors by key in the shared JFace color registry, which creates each Color
 * from its RGB and owns it, so callers must not dispose what they get.
 */
package com.ibm.collaboration.realtime.ui.util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Colors shared by key, kept in the JFace color registry (disposed with the display).
 */
public final class ColorCache {

	private ColorCache() {
	}

	public static void cacheColor(String key, RGB rgb) {
		JFaceResources.getColorRegistry().put(key, rgb);
	}

	/** The color of the key; null when none was cached. */
	public static Color getCachedColor(String key) {
		return JFaceResources.getColorRegistry().get(key);
	}
}
