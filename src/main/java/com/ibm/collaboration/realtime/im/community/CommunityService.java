/*
 * SERVICE_TYPE is the key CommunityUtil passes to ServiceHub.getService, and the object found
 * under it is also cast to CommunityServiceInternal.
 */
package com.ibm.collaboration.realtime.im.community;

import java.util.List;

/**
 * The service hub's service of the configured communities.
 */
public interface CommunityService {

	String SERVICE_TYPE = "com.ibm.collaboration.realtime.im.community.CommunityService"; //$NON-NLS-1$

	Community getDefaultCommunity();

	Community getCommunity(String id);

	List<Community> getCommunities();
}
