/*
 * Builds the list of contacts a group call action works on, from the selection that the inherited
 * GroupAction holds. Directly selected people come first, then the members of each selected group.
 * An insertion-ordered set drops repeats and keeps each person where they first appeared. The
 * online list filters that same merged list.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.actions.GroupAction;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The base of the call actions on groups and people of the contact list: the people selected
 * and the members of the groups selected, each once.
 */
public class CallGroupAction extends GroupAction {

	/** The people selected and the members of the groups selected. */
	protected Person[] getAllPersons() {
		// A person who is selected directly and also belongs to a selected group, or who is in two
		// groups, is kept once, at their first position.
		Set<Person> all = new LinkedHashSet<Person>();
		for (Person p : getPersons()) {
			all.add(p);
		}
		for (Group g : getGroups()) {
			for (Person p : g.getPersons()) {
				all.add(p);
			}
		}
		return all.toArray(new Person[all.size()]);
	}

	/** Those of them who are online. */
	protected Person[] getOnlinePersons() {
		Set<Person> online = new LinkedHashSet<Person>();
		for (Person p : getAllPersons()) {
			// Every status other than STATUS_OFFLINE counts as online.
			if (p.getStatus() != Person.STATUS_OFFLINE) {
				online.add(p);
			}
		}
		return online.toArray(new Person[online.size()]);
	}
}
