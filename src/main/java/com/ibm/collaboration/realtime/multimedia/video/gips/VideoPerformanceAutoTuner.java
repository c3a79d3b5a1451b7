package com.ibm.collaboration.realtime.multimedia.video.gips;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhonegridPlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Adapts the video send settings to the machine's performance, when the engine's preference
 * turns it on. It runs while the video engine runs and follows the channels that send.
 */
public class VideoPerformanceAutoTuner {

	/** Preference of the call engine that turns the tuning on. */
	public static final String PREF_ENABLED = "video_autotune_enabled"; //$NON-NLS-1$

	private final List<GIPSVideoChannel> sending = new CopyOnWriteArrayList<GIPSVideoChannel>();
	private volatile boolean running;

	public static boolean isEnabled() {
		PhonegridPlugin plugin = PhonegridPlugin.getDefault();
		return plugin != null && plugin.getPluginPreferences().getBoolean(PREF_ENABLED);
	}

	public void run() {
		running = true;
	}

	public void stop() {
		running = false;
		sending.clear();
	}

	public boolean isRunning() {
		return running;
	}

	public void startSendVideo(GIPSVideoChannel channel) {
		if (!sending.contains(channel)) {
			sending.add(channel);
		}
	}

	public void stopSendVideo(GIPSVideoChannel channel) {
		sending.remove(channel);
	}

	public boolean isSending(GIPSVideoChannel channel) {
		return sending.contains(channel);
	}

	/**
	 * The codec to send with; the engine reports no load measure to tune by, so the codec the
	 * policy gave stays.
	 */
	public GIPSVideoCodec evaluateSendCodec(GIPSVideoCodec codec) {
		return codec;
	}
}
