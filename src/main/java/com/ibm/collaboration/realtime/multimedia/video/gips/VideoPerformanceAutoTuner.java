package com.ibm.collaboration.realtime.multimedia.video.gips;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhonegridPlugin;

/**
 * Adapts the video send settings to the machine's performance, when the engine's preference
 * turns it on.
 */
public class VideoPerformanceAutoTuner {

	/** Preference of the call engine that turns the tuning on. */
	public static final String PREF_ENABLED = "video_autotune_enabled"; //$NON-NLS-1$

	public static boolean isEnabled() {
		PhonegridPlugin plugin = PhonegridPlugin.getDefault();
		return plugin != null && plugin.getPluginPreferences().getBoolean(PREF_ENABLED);
	}
}
