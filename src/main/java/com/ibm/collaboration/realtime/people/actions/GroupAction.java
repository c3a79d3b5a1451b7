/*
 * PersonAction that also carries groups and is enabled when it holds any group or any person.
 */
package com.ibm.collaboration.realtime.people.actions;

import com.ibm.collaboration.realtime.people.Group;

/**
 * An action on groups and people.
 */
public class GroupAction extends PersonAction {

	private Group[] groups = new Group[0];

	public Group[] getGroups() {
		return groups;
	}

	public void setGroups(Group[] groups) {
		// Null becomes an empty array, so getGroups never returns null.
		this.groups = groups == null ? new Group[0] : groups;
		firePropertyChange(ENABLED, null, null);
	}

	public boolean isEnabled() {
		return groups.length > 0 || super.isEnabled();
	}
}
