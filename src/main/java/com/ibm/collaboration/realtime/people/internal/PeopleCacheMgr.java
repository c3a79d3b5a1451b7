/*
 * Single shared instance that tells whether the server still has to be asked for a person's name.
 */
package com.ibm.collaboration.realtime.people.internal;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.Person;

/**
 * Tells whether the client still has to ask the server about a person.
 */
public final class PeopleCacheMgr {

	private static final PeopleCacheMgr instance = new PeopleCacheMgr();

	private PeopleCacheMgr() {
	}

	public static PeopleCacheMgr getInstance() {
		return instance;
	}

	/** True while a community user's name is still only their id (the server has not told it yet). */
	public boolean lookupNeeded(Person person) {
		// On a known community, contact "u1" still shown as "u1" needs a lookup, and once shown as
		// "User One" it does not. External persons never need one.
		return !person.isExternal() && CommunityUtil.getCommunity(person.getCommunityId()) != null
				&& person.getContactId().equals(person.getDisplayName());
	}
}
