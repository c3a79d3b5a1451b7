package com.ibm.collaboration.realtime.contacts.search;

import java.util.EventObject;

/**
 * The content of a group (null when it could not be read).
 */
public class GroupContentLookupEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int type;

	private final GroupInfo groupInfo;

	public GroupContentLookupEvent(Object source, int type, GroupInfo groupInfo) {
		super(source);
		this.type = type;
		this.groupInfo = groupInfo;
	}

	public int getType() {
		return type;
	}

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}
}
