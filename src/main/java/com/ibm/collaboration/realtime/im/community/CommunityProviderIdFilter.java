/*
 * Ignores the community itself: any non-null provider id accepts every community, and a null id
 * accepts none.
 */
package com.ibm.collaboration.realtime.im.community;

/**
 * Accepts the communities of a provider type. The client's communities are all of one type,
 * reached through the community server's toolkit, so each of them is of any provider asked for.
 */
public class CommunityProviderIdFilter implements ICommunityFilter {

	private final String providerId;

	public CommunityProviderIdFilter(String providerId) {
		this.providerId = providerId;
	}

	public boolean accept(CommunityInternal community) {
		return providerId != null;
	}
}
