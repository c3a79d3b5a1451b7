/*
 * A process-wide registry that maps channel ids to their channels in a ConcurrentHashMap, so
 * threads can add, look up and remove channels without further locking.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The video channels in use, by channel id.
 */
public class GIPSVideoChannelManager {

	private static final Map<Integer, GIPSVideoChannel> CHANNELS = new ConcurrentHashMap<Integer, GIPSVideoChannel>();

	public static void addVideoChannel(GIPSVideoChannel channel) {
		// A second channel with the same id replaces the first.
		CHANNELS.put(Integer.valueOf(channel.getChannelId()), channel);
	}

	/** The channel with that id, or null. */
	public static GIPSVideoChannel getVideoChannelById(int id) {
		return CHANNELS.get(Integer.valueOf(id));
	}

	public static void removeVideoChannel(GIPSVideoChannel channel) {
		if (channel != null) {
			// Removes the entry only while the id still maps to this very channel, so removing a
			// channel that was already replaced leaves its replacement registered.
			CHANNELS.remove(Integer.valueOf(channel.getChannelId()), channel);
		}
	}
}
