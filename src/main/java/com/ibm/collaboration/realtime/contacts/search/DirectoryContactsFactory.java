package com.ibm.collaboration.realtime.contacts.search;

import com.ibm.collaboration.realtime.internal.contacts.search.ContactInfoImpl;
import com.lotus.sametime.core.types.STUser;

/**
 * Makes directory entries of community users.
 */
public final class DirectoryContactsFactory {

	private DirectoryContactsFactory() {
	}

	public static ContactInfo createContactInfo(STUser user, DirectoryInfo info) {
		return new ContactInfoImpl(user.getId().getId(), user.getName(), user.getName(), info);
	}
}
