/*
 * Adds to the base event a way to read the community's login token.
 */
package com.ibm.collaboration.realtime.im.community;

/**
 * A community was {@link #ADDED}, {@link #REMOVED} or {@link #CHANGED} (its settings or the
 * user's status on it).
 */
public class CommunityLifecycleEvent extends CommunityEvent {

	public static final int ADDED = 1;
	public static final int REMOVED = 2;
	public static final int CHANGED = 3;

	public CommunityLifecycleEvent(String communityId, int type) {
		super(communityId, type);
	}

	public String getLoginToken() {
		// Read from the service at call time, not captured when the event was created; null when
		// no community has the id.
		CommunityInternal c = CommunityUtil.getCommunityMgr().getCommunityInternal(getCommunityId());
		return c == null ? null : c.getLoginToken();
	}
}
