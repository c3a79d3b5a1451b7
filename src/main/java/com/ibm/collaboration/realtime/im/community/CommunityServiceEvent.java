/*
 * Tells which service changed availability and carries the service object itself, so listeners can
 * use it without asking Community.getService; CommunityImpl.fire routes it to
 * handleCommunityServiceEvent.
 */
package com.ibm.collaboration.realtime.im.community;

/**
 * A service of a community's server became {@link #AVAILABLE} or {@link #UNAVAILABLE}.
 */
public class CommunityServiceEvent extends CommunityEvent {

	public static final int AVAILABLE = 1;
	public static final int UNAVAILABLE = 2;

	private final String serviceType;
	private final Object service;

	public CommunityServiceEvent(String communityId, int type, String serviceType, Object service) {
		super(communityId, type);
		this.serviceType = serviceType;
		this.service = service;
	}

	public String getServiceType() {
		return serviceType;
	}

	public Object getService() {
		return service;
	}
}
