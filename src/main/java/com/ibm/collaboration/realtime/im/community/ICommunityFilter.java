/*
 * Answers true to keep a community; the implementations here match by host or by provider id.
 */
package com.ibm.collaboration.realtime.im.community;

/**
 * Picks communities, for {@link CommunityServiceInternal#filterCommunities(ICommunityFilter[])}.
 */
public interface ICommunityFilter {
	boolean accept(CommunityInternal community);
}
