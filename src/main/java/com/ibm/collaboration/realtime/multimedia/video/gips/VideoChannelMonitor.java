/*
 * Runs on a timer, one task per sending channel, and keeps the codec now sent as state shared with
 * its creator. The creator sets it once before scheduling, and each timer run may replace it after
 * a step down.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Watches the machine's processor load while a channel sends video: above the maximum, the channel
 * steps down to the next smaller of its supported codecs.
 */
public class VideoChannelMonitor extends java.util.TimerTask {
	private static final Logger logger = Logger.getLogger(VideoChannelMonitor.class.getName());

	private final GIPSVideoChannel channel;
	private final int maximumCPU;
	private final List<GIPSVideoCodec> supportedCodecs;
	/**
	 * Volatile because setSendCodec runs on the creator's thread, while run reads and writes the
	 * field on the timer thread.
	 */
	private volatile GIPSVideoCodec sendCodec;

	public VideoChannelMonitor(GIPSVideoChannel channel, int maximumCPU, List<GIPSVideoCodec> supportedCodecs) {
		this.channel = channel;
		this.maximumCPU = maximumCPU;
		this.supportedCodecs = supportedCodecs;
	}

	public void setSendCodec(GIPSVideoCodec codec) {
		sendCodec = codec;
	}

	public void run() {
		GIPSVideoCodec current = sendCodec;
		// A load of 0.954 rounds to 95, which is not above a maximum of 95; 0.955 rounds to 96 and
		// steps down. Without a known send codec or a codec list, nothing happens.
		if (current == null || supportedCodecs == null || load() <= maximumCPU) {
			return;
		}
		GIPSVideoCodec smaller = null;
		// Picks the largest area strictly below the current one. Sending 352x288 (101376 pixels)
		// with 176x144 and 320x240 on offer chooses 320x240. Once the smallest is sent, nothing is
		// smaller and the channel stays there, and it never steps back up.
		for (GIPSVideoCodec c : supportedCodecs) {
			if (c.width * c.height < current.width * current.height
					&& (smaller == null || c.width * c.height > smaller.width * smaller.height)) {
				smaller = c;
			}
		}
		if (smaller != null) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("processor load above " + maximumCPU + "%, sending " + smaller); //$NON-NLS-1$ //$NON-NLS-2$
			}
			try {
				channel.setSendCodec(smaller, false);
				// Recorded only after the channel accepted the codec, so a failed switch is tried
				// again on the next run.
				sendCodec = smaller;
			} catch (GIPSVideoException e) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
	}

	/** The machine's processor load in percent, or 0 where the platform does not tell it. */
	static int load() {
		java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		if (os instanceof com.sun.management.OperatingSystemMXBean) {
			// getCpuLoad gives the whole machine's load from 0 to 1, or a negative value while
			// unknown. On a platform without this bean the result is always 0, so no step down
			// ever happens.
			double load = ((com.sun.management.OperatingSystemMXBean) os).getCpuLoad();
			return load < 0 ? 0 : (int) Math.round(load * 100);
		}
		return 0;
	}
}
