/*
 * Contract for the contact list: its top-level groups, adding and removing people with the change
 * saved, and listeners for changes.
 */
package com.ibm.collaboration.realtime.buddylist;

import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.Person;

/**
 * The user's contact list: groups of people, kept on the community server.
 */
public interface BuddyList {

	/** Told when the list's groups or members change. */
	interface Listener {
		void buddyListChanged(BuddyList list);
	}

	Group[] getRootGroups();

	/** Adds the person to the group (made if needed) and saves the list. */
	void addPerson(String groupName, Person person);

	/** Removes the person from the group and saves the list. */
	void removePerson(Group group, Person person);

	void addListener(Listener l);

	void removeListener(Listener l);
}
