/*
 * Turns a resolved community user into a directory ContactInfo.
 */
package com.ibm.collaboration.realtime.contacts.search;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.internal.contacts.search.ContactInfoImpl;
import com.lotus.sametime.core.types.STUser;

/**
 * Makes directory entries of community users (of the community on the user's server).
 */
public final class DirectoryContactsFactory {

	private DirectoryContactsFactory() {
	}

	public static ContactInfo createContactInfo(STUser user, DirectoryInfo info) {
		String[] communities = CommunityUtil.getCommunityIdsByHost(user.getId().getCommunityName());
		// The first community id found for the user's community name becomes the entry's
		// community, and none found gives null; the user's name is passed twice.
		return new ContactInfoImpl(user.getId().getId(), communities.length > 0 ? communities[0] : null, user.getName(), user.getName(), info);
	}
}
