/*
 * Holds a privacy list's fixed settings, set once in the constructor, and two mutable tables of
 * its members, which callers fill through the getters.
 */
package com.ibm.collaboration.realtime.privacy;

import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.Person;

import java.util.Hashtable;

/**
 * A privacy list: the people and groups it names (by id), which status of the user puts it in
 * force and the status they are shown meanwhile.
 */
public class StatusList {

	private final String id;
	private final int triggerStatus;
	private final int userDisplayStatus;
	private final boolean persistent;
	private final boolean overridePrivacy;
	/**
	 * Keyed by id. As a Hashtable it takes no null keys or values, and each single call is
	 * synchronized.
	 */
	private final Hashtable<String, Person> persons = new Hashtable<String, Person>();
	private final Hashtable<String, Group> groups = new Hashtable<String, Group>();

	public StatusList(String id, int triggerStatus, int userDisplayStatus, boolean persistent, boolean overridePrivacy) {
		this.id = id;
		this.triggerStatus = triggerStatus;
		this.userDisplayStatus = userDisplayStatus;
		this.persistent = persistent;
		this.overridePrivacy = overridePrivacy;
	}

	public String getId() {
		return id;
	}

	public int getTriggerStatus() {
		return triggerStatus;
	}

	public int getUserDisplayStatus() {
		return userDisplayStatus;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public boolean overridePrivacy() {
		return overridePrivacy;
	}

	/**
	 * The live table, not a copy, so the caller's changes change the list.
	 */
	public Hashtable<String, Person> getPersons() {
		return persons;
	}

	public Hashtable<String, Group> getGroups() {
		return groups;
	}
}
