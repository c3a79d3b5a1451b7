/*
 * Each call names a person by email name, with a flag for an Internet-style name, or passes a list
 * of names for a group chat; cleanAwarenessListeners ends awareness reporting.
 */
package com.ibm.workplace.noteswc.im;

/**
 * Contributed through the notesIMAdapter extension point: the instant-messaging side of the
 * native client's requests.
 */
public interface INotesIMAdapter {
	void getIMAwarenessStatus(String emailName, boolean isInternetName);

	void initiateChat(String emailName, boolean isInternetName);

	void initiateChatWithAll(Object[] names);

	void addToIMContactList(String emailName, boolean isInternetName);

	void cleanAwarenessListeners();
}
