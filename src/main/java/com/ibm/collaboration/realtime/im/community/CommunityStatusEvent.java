/*
 * Carries the new status and message, and the type is always STATUS_CHANGED. CommunityImpl fires
 * it after a status change, after a login, and after a logout, the last with offline and an empty
 * message.
 */
package com.ibm.collaboration.realtime.im.community;

/**
 * The user's own status on a community changed.
 */
public class CommunityStatusEvent extends CommunityEvent {

	public static final int STATUS_CHANGED = 1;

	private final String status;
	private final String statusMessage;

	public CommunityStatusEvent(String communityId, String status, String statusMessage) {
		super(communityId, STATUS_CHANGED);
		this.status = status;
		this.statusMessage = statusMessage;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
