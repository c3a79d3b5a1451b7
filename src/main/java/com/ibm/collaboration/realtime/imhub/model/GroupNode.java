/*
 * Wraps a people group as a tree row; ActionUtil unwraps it to reach the group's members.
 */
package com.ibm.collaboration.realtime.imhub.model;

import com.ibm.collaboration.realtime.people.Group;

/**
 * A group row of a contact tree.
 */
public class GroupNode {

	private final Group group;

	public GroupNode(Group group) {
		this.group = group;
	}

	public Group getGroup() {
		return group;
	}
}
