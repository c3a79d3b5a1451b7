/*
 * Buffers at most one pending update per region for one peer, and turns it into an image event
 * when the sender asks. Only the newest update survives. Every event carries the full keyframe
 * bytes. The keyframe flag only records whether the peer has had any image since creation or the
 * last clear, which feeds the statistic.
 */
package com.ibm.collaboration.realtime.appshare.p2p.network;

import com.ibm.collaboration.realtime.appshare.host.Update;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.ImageUpdateEvent;
import com.ibm.rtc.meetings.appshare.statistics.StatisticTracker;

/**
 * The latest unsent image of one region for one peer; a newer image replaces an unsent one.
 */
public class RegionContainer {
	private final int regionId;
	private Update pending;
	/**
	 * Starts true because a new peer has no image of the region.
	 */
	private boolean keyframeNeeded = true;
	private StatisticTracker statTracker;

	public RegionContainer(int regionId) {
		this.regionId = regionId;
	}

	public int getRegionId() {
		return regionId;
	}

	public synchronized void addWindowUpdate(Update update) {
		pending = update;
	}

	public synchronized boolean hasUpdates() {
		return pending != null;
	}

	/** Whether the peer has no complete image of this region yet. */
	public synchronized boolean isKeyframeNeeded() {
		return keyframeNeeded;
	}

	public synchronized ImageUpdateEvent getUpdate() {
		if (pending == null) {
			return null;
		}
		// Counts one keyframe sent to a peer that had none. Skipped when no tracker is set.
		if (keyframeNeeded && statTracker != null) {
			statTracker.postUpdate("p2pConnKeyframeUsed", 1);
		}
		ImageUpdateEvent event = new ImageUpdateEvent(ImageUpdateEvent.SINGLE_IMAGE, pending.getX(), pending.getY(),
				pending.getKeyframeBytes());
		// Taking and clearing the update happen under one lock, so an update added concurrently is
		// either sent now or kept for the next call, never lost.
		keyframeNeeded = false;
		pending = null;
		return event;
	}

	/** The grid changed: the peer needs the region anew. */
	public synchronized void clear() {
		pending = null;
		keyframeNeeded = true;
	}

	public synchronized void setStatisticTracker(StatisticTracker statTracker) {
		this.statTracker = statTracker;
	}
}
