/*
 * Stores and looks up fonts by key in the shared JFace font registry, which creates and owns the
 * Font objects; putting an existing key again replaces its font data.
 */
package com.ibm.collaboration.realtime.ui.util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Fonts shared by key, kept in the JFace font registry (disposed with the display).
 */
public final class FontCache {

	private FontCache() {
	}

	public static void cacheFont(String key, FontData[] data) {
		JFaceResources.getFontRegistry().put(key, data);
	}

	/** The font of the key; the default font when none was cached. */
	public static Font getCachedFont(String key) {
		return JFaceResources.getFontRegistry().get(key);
	}
}
