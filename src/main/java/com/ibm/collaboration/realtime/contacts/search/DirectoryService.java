package com.ibm.collaboration.realtime.contacts.search;

/**
 * A community's directory: lookups of people, groups and group content, and user attributes.
 */
public interface DirectoryService {

	Lookup createUserLookup();

	Lookup createUserLookup(boolean onlyUnique, boolean styleExhaustive);

	Lookup createGroupLookup();

	Lookup createGroupLookup(boolean onlyUnique, boolean styleExhaustive);

	GroupContentLookup createGroupContentLookup();

	void addUserInfoLookupListener(UserLookupListener listener);

	void queryUserAttributes(String userId, String[] attributes);
}
