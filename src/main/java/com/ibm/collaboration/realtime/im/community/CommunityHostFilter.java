/*
 * Matches a community's host ignoring case; a null filter host matches no community.
 */
package com.ibm.collaboration.realtime.im.community;

/**
 * Accepts the communities on a host.
 */
public class CommunityHostFilter implements ICommunityFilter {

	private final String host;

	public CommunityHostFilter(String host) {
		this.host = host;
	}

	public boolean accept(CommunityInternal community) {
		return host != null && host.equalsIgnoreCase(community.getHost());
	}
}
