/*
 * Reads the current contact-list selection from the hub and filters it by type: persons come from
 * PersonSelection items, groups from Group items, and other items are skipped. With no hub or no
 * selection both methods return empty arrays, never null.
 */
package com.ibm.collaboration.realtime.buddylist;

import com.ibm.collaboration.realtime.imhub.ImHub;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.Person;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * The people and groups selected in the contact list.
 */
public final class BuddyListUtil {

	private BuddyListUtil() {
	}

	private static Object[] selection() {
		ImHub hub = ImHub.getDefault();
		IStructuredSelection s = hub == null ? null : hub.getSelection();
		// An empty array stands in for a missing hub or selection, so callers loop without null
		// checks.
		return s == null ? new Object[0] : s.toArray();
	}

	public static Person[] getSelectedPersons() {
		List<Person> list = new ArrayList<Person>();
		for (Object o : selection()) {
			if (o instanceof PersonSelection) {
				// The selected item wraps the person; the Person itself is what is returned.
				list.add(((PersonSelection) o).getPerson());
			}
		}
		return list.toArray(new Person[list.size()]);
	}

	public static Group[] getSelectedGroups() {
		List<Group> list = new ArrayList<Group>();
		for (Object o : selection()) {
			if (o instanceof Group) {
				list.add((Group) o);
			}
		}
		return list.toArray(new Group[list.size()]);
	}
}
