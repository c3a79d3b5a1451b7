/*
 * Holds a group row's group and shown name. A given name wins; the group's own name is used only
 * when the name is null and a group is present, so both null give a null name.
 */
package com.ibm.collaboration.realtime.people.internal.ui;

import com.ibm.collaboration.realtime.people.Group;

/**
 * A group row of a person table: the group, if it is one the client knows, and its name.
 */
public class TableGroup {
	private final Group _group;
	private final String _name;

	public TableGroup(Group group, String name) {
		_group = group;
		_name = name != null || group == null ? name : group.getName();
	}

	/** The group; null when the row only has a name. */
	public Group getGroup() {
		return _group;
	}

	public String getName() {
		return _name;
	}
}
