/*
 * Holds a named contact-list group as an insertion-ordered set of persons, with no subgroups. The
 * name serves as id, name and description. Membership reads and writes synchronize on the group,
 * and getPersons and getAllPersons return a copied array.
 */
package com.ibm.collaboration.realtime.people.internal;

import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PrivateGroup;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A group of the user's contact list.
 */
public class PrivateGroupImpl implements PrivateGroup {

	private final String name;
	/**
	 * LinkedHashSet keeps the order persons were added and rejects a second person equal to one
	 * already present.
	 */
	private final Set<Person> persons = new LinkedHashSet<Person>();

	public PrivateGroupImpl(String name) {
		this.name = name;
	}

	public String getId() {
		return name;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return name;
	}

	public String getType() {
		return TYPE_PRIVATE;
	}

	public synchronized Person[] getPersons() {
		// Copies under the lock, so callers can iterate the array while other threads add or
		// remove persons.
		return persons.toArray(new Person[persons.size()]);
	}

	public synchronized boolean add(Person p) {
		// Returns false when an equal person is already in the group.
		return persons.add(p);
	}

	public synchronized boolean remove(Person p) {
		return persons.remove(p);
	}

	public synchronized int getPersonCount() {
		return persons.size();
	}

	public synchronized int getOnlinePersonCount() {
		// Counts every member whose status is anything but offline, checked under the group's
		// lock.
		int n = 0;
		for (Person p : persons) {
			if (p.getStatus() != Person.STATUS_OFFLINE) {
				n++;
			}
		}
		return n;
	}

	public Group[] getSubGroups() {
		return new Group[0];
	}

	/** A contact list group holds no groups: its persons. */
	public Person[] getAllPersons() {
		return getPersons();
	}

	public String toString() {
		return name;
	}
}
