/*
 * A singleton that reads the base-image opacity from the UI plug-in's preferences.
 */
package com.ibm.collaboration.realtime.ui;

/**
 * Settings of the client's images: how opaque (in percent) the base images of pictures of
 * people are drawn (preference {@code baseImgTransparencyPercent} of the UI bundle, 100 by default).
 */
public final class ImageMgr {

	private static final ImageMgr instance = new ImageMgr();

	private ImageMgr() {
	}

	public static ImageMgr getInstance() {
		return instance;
	}

	public int getDefaultBaseImgTransparencyPercent() {
		UiPlugin ui = UiPlugin.getDefault();
		// With no bundle (the plug-in was made outside the framework), the store is not read. A
		// stored 60 gives 60; 0, a negative value or no bundle gives 100.
		int v = ui.getBundle() == null ? 0 : ui.getPreferenceStore().getInt("baseImgTransparencyPercent"); //$NON-NLS-1$
		return v <= 0 ? 100 : v;
	}
}
