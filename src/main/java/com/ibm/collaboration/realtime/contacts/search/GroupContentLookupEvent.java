/*
 * Carries the answer to a group content query.
 */
package com.ibm.collaboration.realtime.contacts.search;

import java.util.EventObject;

/**
 * The members of a group, or the failure to get them.
 */
public class GroupContentLookupEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds a LookupEvent type constant; NoGroups sends LookupEvent.FAILED.
	 */
	private final int type;
	/**
	 * Transient: a deserialized event has no group.
	 */
	private final transient GroupInfo group;

	public GroupContentLookupEvent(Object source, int type, GroupInfo group) {
		super(source);
		this.type = type;
		this.group = group;
	}

	public int getType() {
		return type;
	}

	public GroupInfo getGroupInfo() {
		return group;
	}
}
