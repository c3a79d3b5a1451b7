/*
 * Contract of the service that callers look up in the service hub under SERVICE_TYPE. It hands out
 * persons, resolves names, keeps their status watched, opens chats and tells PersonListener of
 * changes. The two-argument findPerson waits PeopleUtil.FIND_TIMEOUT.
 */
package com.ibm.collaboration.realtime.people;

/**
 * The service hub's service of the people the client knows, kept up to date with the community
 * servers' awareness.
 */
public interface PeopleService {

	String SERVICE_TYPE = "com.ibm.collaboration.realtime.people.PeopleService"; //$NON-NLS-1$

	/**
	 * The person of the contact id on the community (the default community when null), created
	 * and watched on first use; with lookup, the server is asked for the person's name.
	 */
	PersonInternal getPerson(String contactId, String communityId, boolean lookup);

	Person[] getPersons();

	/** Resolves a name (id or display name) on the community, waiting up to the timeout; null if none. */
	PersonInternal findPerson(String name, String communityId, long timeoutMillis);

	/** Finds the person, waiting the usual time for the directory. */
	default PersonInternal findPerson(String name, String communityId) {
		return findPerson(name, communityId, PeopleUtil.FIND_TIMEOUT);
	}

	/**
	 * Asks for fresh status, and for directory attributes, of each given person.
	 */
	void loadPersonData(Person[] persons);

	void refreshWatch(Person person);

	/**
	 * With stopWatching false the persons are only forgotten, and the server's watch of them
	 * stays.
	 */
	void remove(Person[] persons, boolean stopWatching);

	/** Opens a chat with the person. */
	void createConversation(Person person);

	/** Invites the people, all of one community, to a chat of several people. */
	void createNwayInvite(Person[] persons);

	void addPersonListener(PersonListener l);

	void removePersonListener(PersonListener l);
}
