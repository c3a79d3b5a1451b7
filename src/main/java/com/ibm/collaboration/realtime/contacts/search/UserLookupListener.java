package com.ibm.collaboration.realtime.contacts.search;

/**
 * Told the directory attributes of a user asked for with DirectoryService.queryUserAttributes.
 */
public interface UserLookupListener {

	void handleUserInfo(String userId, DirectoryInfo info);
}
