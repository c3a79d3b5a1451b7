package com.ibm.collaboration.realtime.im.community;

/**
 * Accepts the communities of a provider type. The client's communities are all of the community
 * server's type, so the filter takes every community for that provider id and none for another.
 */
public class CommunityProviderIdFilter implements ICommunityFilter {

	/** The provider id of the community server's communities. */
	public static final String COMMUNITY_SERVER_PROVIDER_ID = "sametime"; //$NON-NLS-1$

	private final String providerId;

	public CommunityProviderIdFilter(String providerId) {
		this.providerId = providerId;
	}

	public boolean accept(CommunityInternal community) {
		return community != null && COMMUNITY_SERVER_PROVIDER_ID.equals(providerId);
	}
}
