/*
 * Adds the framework's view: communities with their credentials, lookups by host or by filters,
 * and listeners that hear every community's events, which CommunityImpl.fire tells after the
 * community's own listeners.
 */
package com.ibm.collaboration.realtime.im.community;

/**
 * The framework's side of the community service; registered under the same type name.
 */
public interface CommunityServiceInternal extends CommunityService {

	CommunityInternal getDefaultCommunityInternal();

	CommunityInternal getCommunityInternal(String id);

	CommunityInternal[] getCommunitiesByHost(String host);

	CommunityInternal[] filterCommunities(ICommunityFilter[] filters);

	void addCommunityListener(CommunityListener l);

	void removeCommunityListener(CommunityListener l);
}
