/*
 * Event carrying video layouts indexed by the user each layout belongs to, so one user's layout
 * can be fetched directly or all of them listed.
 */
package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.internal.event.VideoEvent;
import com.ibm.packetswitch.util.protocol.VideoLayout;

import java.util.Collection;
import java.util.HashMap;

public class VideoEventImpl extends CallEventImpl implements VideoEvent {
	
	private static final long serialVersionUID = 1L;

	/** Map with video layout for each user */
	private final HashMap<String, VideoLayout> mapUserToLayout = new HashMap<String, VideoLayout>();
	
	/**
	 * @see com.ibm.collaboration.realtime.telephony.internal.event.VideoEvent#getVideoLayout(java.lang.String)
	 */
	public VideoLayout getVideoLayout(String userId) {
		// Returns null when no layout has been set for that user id.
		return this.mapUserToLayout.get(userId);
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.internal.event.VideoEvent#getVideoLayouts()
	 */
	public Collection<VideoLayout> getVideoLayouts() {
		// HashMap.values() is a live view, so a later setVideoLayouts call changes a collection
		// already handed out; its iteration order is not defined.
		return this.mapUserToLayout.values();
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.internal.event.VideoEvent#setVideoLayouts(java.util.Collection)
	 */
	public void setVideoLayouts(Collection<VideoLayout> layouts) {
		// Clearing first makes each call a full replacement. When two layouts share a user id, the
		// later one in the collection wins.
		this.mapUserToLayout.clear();
		
		for (VideoLayout layout : layouts)
		{
			this.mapUserToLayout.put(layout.getVideoLayoutUserId(), layout);
		}
	}

}
