/*
 * Holds one group for a selection; equality is object identity, as equals is not overridden.
 */
package com.ibm.collaboration.realtime.livenames;

import com.ibm.collaboration.realtime.people.Group;

/**
 * A group as an element of a selection.
 */
public class GroupSelection {

	private final Group group;

	public GroupSelection(Group group) {
		this.group = group;
	}

	public Group getGroup() {
		return group;
	}
}
