/*
 * Looks up the login name through PeopleUtil in the community's id space and returns that person's
 * contact id; a null argument or an unknown person yields null.
 */
package com.ibm.collaboration.realtime.bcs.util;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;

/**
 * Maps login names of the chat room server to the community's user ids.
 */
public class UserNameResolver {

	/** The contact id of the community user with the given login name, or null. */
	public static String resolveUserNameToId(String loginName, Community community) {
		// Null checks come first, so callers may pass a missing name or community.
		if (loginName == null || community == null)
			return null;
		PersonInternal person = PeopleUtil.getPerson(loginName, community.getId(), false);
		return person == null ? null : person.getContactId();
	}
}
