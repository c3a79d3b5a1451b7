/*
 * Carries one lookup answer to LookupListeners. As constructed, its contact, group and failed-name
 * arrays are never null. The result kind is one of the three type constants.
 */
package com.ibm.collaboration.realtime.contacts.search;

import java.util.EventObject;

/**
 * The answer of a lookup: the people and groups found for a name ({@link #RESOLVED}), the names
 * not found ({@link #FAILED}), or several matches where one was wanted ({@link #CONFLICT}).
 */
public class LookupEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public static final int RESOLVED = 1;
	public static final int FAILED = 2;
	public static final int CONFLICT = 3;

	private final int type;
	private final String lookupName;
	/**
	 * Transient, like groups, so a deserialized event has null here instead of an empty array.
	 */
	private final transient ContactInfo[] contacts;
	private final transient GroupInfo[] groups;
	private final String[] failedNames;

	/**
	 * Used for failures. The first failed name doubles as the lookup name, so {a, b} gives lookup
	 * name a. An empty array gives null, and the array itself must not be null.
	 */
	public LookupEvent(Object source, int type, String[] failedNames) {
		this(source, type, failedNames.length > 0 ? failedNames[0] : null, null, null, failedNames);
	}

	/**
	 * Used for answers. Failed names are an empty array, never null.
	 */
	public LookupEvent(Object source, int type, String lookupName, ContactInfo[] contacts, GroupInfo[] groups) {
		this(source, type, lookupName, contacts, groups, new String[0]);
	}

	private LookupEvent(Object source, int type, String lookupName, ContactInfo[] contacts, GroupInfo[] groups, String[] failedNames) {
		super(source);
		this.type = type;
		this.lookupName = lookupName;
		// Null arrays become empty, so callers can loop over the results without a null check.
		this.contacts = contacts == null ? new ContactInfo[0] : contacts;
		this.groups = groups == null ? new GroupInfo[0] : groups;
		this.failedNames = failedNames;
	}

	public int getType() {
		return type;
	}

	public String getLookupName() {
		return lookupName;
	}

	public ContactInfo[] getContactInfos() {
		return contacts;
	}

	public GroupInfo[] getGroupInfos() {
		return groups;
	}

	public String[] getFailedNames() {
		return failedNames;
	}
}
