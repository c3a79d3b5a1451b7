/*
 * Receives one user's attributes for each resolved attribute query.
 */
package com.ibm.collaboration.realtime.contacts.search;

/**
 * Hears the directory attributes of a user asked for with {@link DirectoryService#queryUserAttributes(String, String[])}.
 */
public interface UserLookupListener {
	void handleUserInfo(String userId, DirectoryInfo info);
}
