/*
 * Removes each of the action's persons from every root group of the contact list, trying each pair
 * in turn; with no persons the loops do nothing.
 */
package com.ibm.collaboration.realtime.imhub.actions;

import com.ibm.collaboration.realtime.buddylist.internal.BuddyListMgr;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.actions.PersonAction;

/**
 * Removes the persons from every group of the contact list.
 */
public class RemoveAction extends PersonAction {

	public void run() {
		BuddyListMgr list = BuddyListMgr.getInstance();
		for (Person p : getPersons()) {
			for (Group g : list.getRootGroups()) {
				list.removePerson(g, p);
			}
		}
	}
}
