// Stands in for the engine's map of received audio streams (by RTP source) to voice channels.
package com.ibm.collaboration.realtime.multimedia.video.gips;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSChannel;

public class SSRCAudioManager {

	private static final Map<Integer, GIPSChannel> CHANNELS = new ConcurrentHashMap<Integer, GIPSChannel>();

	public static GIPSChannel getGIPSChannelForSSRC(int ssrc) {
		return CHANNELS.get(Integer.valueOf(ssrc));
	}

	/** A receiving channel for a new stream, playing out beside the sending channel. */
	public static GIPSChannel createAudioChannelForSSRC(int ssrc, GIPSChannel sendingChannel) throws PhoneGridException {
		GIPSChannel c = GIPSChannel.createChannel(true);
		c.setRecivingSSRC(ssrc);
		c.startPlayout();
		c.startListening();
		CHANNELS.put(Integer.valueOf(ssrc), c);
		return c;
	}
}
