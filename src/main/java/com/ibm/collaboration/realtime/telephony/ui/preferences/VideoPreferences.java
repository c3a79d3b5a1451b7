/*
 * Static accessors that read and write the video settings in the telephony UI plug-in's preference
 * store, fetching the store on every call.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The video preferences of the telephony UI: the camera and whether the user's own video is
 * always shown.
 */
public final class VideoPreferences {
	/**
	 * Same key as Preferences.CAMERA_DEVICE, so both names read and write one value.
	 */
	public static final String CAMERA = Preferences.CAMERA_DEVICE;
	public static final String ALWAYS_SHOW_MY_VIDEO = "alwaysShowMyVideo"; //$NON-NLS-1$

	private VideoPreferences() {
	}

	private static IPreferenceStore store() {
		return TelephonyUIPlugin.getDefault().getPreferenceStore();
	}

	public static String getCamera() {
		return store().getString(CAMERA);
	}

	public static void setCamera(String camera) {
		store().setValue(CAMERA, camera);
	}

	public static boolean isAlwaysShowMyVideo() {
		return store().getBoolean(ALWAYS_SHOW_MY_VIDEO);
	}

	public static void setAlwaysShowMyVideo(String value) {
		// Takes text: "true" in any letter case stores true, and anything else, null included,
		// stores false.
		store().setValue(ALWAYS_SHOW_MY_VIDEO, Boolean.parseBoolean(value));
	}

	public static boolean isAlwaysShowMyVideoEditable() {
		// The plug-in decides whether this key may be changed.
		return TelephonyUIPlugin.getDefault().isEditable(ALWAYS_SHOW_MY_VIDEO);
	}
}
