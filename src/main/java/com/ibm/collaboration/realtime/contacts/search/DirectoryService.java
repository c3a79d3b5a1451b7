/*
 * Declares what a directory offers: user and group lookups, optionally unique or exhaustive, group
 * member queries, and attribute queries that answer through user info listeners.
 */
package com.ibm.collaboration.realtime.contacts.search;

/**
 * A directory of people and groups.
 */
public interface DirectoryService {

	Lookup createUserLookup();

	Lookup createUserLookup(boolean onlyUnique, boolean exhaustive);

	Lookup createGroupLookup();

	Lookup createGroupLookup(boolean onlyUnique, boolean exhaustive);

	GroupContentLookup createGroupContentLookup();

	void addUserInfoLookupListener(UserLookupListener listener);

	/** Asks for the attributes of a user; the user info listeners hear them. */
	void queryUserAttributes(String userId, String[] attributes);
}
