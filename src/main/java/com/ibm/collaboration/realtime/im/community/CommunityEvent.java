/*
 * Carries the community id and an int type whose meaning the subclass sets; subclasses reuse the
 * same numbers, so read the type together with the event's class.
 */
package com.ibm.collaboration.realtime.im.community;

/**
 * Base of the community events: which community and what happened ({@link #getType()}).
 */
public class CommunityEvent {

	private final String communityId;
	private final int type;

	public CommunityEvent(String communityId, int type) {
		this.communityId = communityId;
		this.type = type;
	}

	public String getCommunityId() {
		return communityId;
	}

	public int getType() {
		return type;
	}
}
