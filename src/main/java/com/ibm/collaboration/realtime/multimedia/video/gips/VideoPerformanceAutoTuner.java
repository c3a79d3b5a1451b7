/*
 * Between run and stop, and only while the preference is on, each channel that starts sending gets
 * a VideoChannelMonitor scheduled on the shared video timer. The monitor is kept in a map keyed by
 * channel until stopSendVideo or stop cancels it. It is given every codec of the resolution tags
 * and the channel's current send codec.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhonegridPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapts the video send settings to the machine's performance, when the engine's preference
 * turns it on: while the engine runs, each sending channel is watched, and under a high processor
 * load it steps down to a smaller resolution.
 */
public class VideoPerformanceAutoTuner {

	/** Preference of the call engine that turns the tuning on. */
	public static final String PREF_ENABLED = "video_autotune_enabled"; //$NON-NLS-1$

	/** Processor load, in percent, above which a channel sends less. */
	private static final int MAXIMUM_CPU = 95;
	/**
	 * Milliseconds: each monitor first runs 3 s after sending starts, then every 3 s.
	 */
	private static final long PERIOD = 3000;

	private final Map<GIPSVideoChannel, VideoChannelMonitor> monitors = new ConcurrentHashMap<GIPSVideoChannel, VideoChannelMonitor>();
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
		// Iterating the concurrent map's keys while stopSendVideo removes them is allowed; each
		// monitor is cancelled.
		for (GIPSVideoChannel channel : monitors.keySet()) {
			stopSendVideo(channel);
		}
	}

	public void startSendVideo(GIPSVideoChannel channel) {
		// Ignored before run, after stop, with the preference off, or for a channel already
		// watched, so a channel has at most one monitor.
		if (!running || !isEnabled() || monitors.containsKey(channel)) {
			return;
		}
		List<GIPSVideoCodec> codecs = new ArrayList<GIPSVideoCodec>();
		for (String tag : GIPSVideoCodec.VIDEO_RESOLUTION_TAGS) {
			codecs.add(GIPSVideoCodec.getGIPSVideCodec(tag));
		}
		VideoChannelMonitor monitor = new VideoChannelMonitor(channel, MAXIMUM_CPU, codecs);
		monitor.setSendCodec(channel.getSendCodec());
		monitors.put(channel, monitor);
		// A cancelled TimerTask cannot be scheduled again, so each start builds a new monitor.
		GIPSVideoFactory.getGipsVideoTimer().scheduleAtFixedRate(monitor, PERIOD, PERIOD);
	}

	public void stopSendVideo(GIPSVideoChannel channel) {
		VideoChannelMonitor monitor = monitors.remove(channel);
		if (monitor != null) {
			monitor.cancel();
		}
	}

	/** The codec to start sending with: the one the policy gave; the load is watched once sending. */
	public GIPSVideoCodec evaluateSendCodec(GIPSVideoCodec codec) {
		return codec;
	}
}
