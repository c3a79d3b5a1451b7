package com.ibm.collaboration.realtime.contacts.search;

/**
 * A group found in a directory, with its members (people and subgroups) once its content is read.
 */
public interface GroupInfo extends Node {

	void setDisplayName(String displayName);

	String getDescription();

	boolean isPrivate();

	void setExpanded(boolean expanded);

	boolean isExpanded();

	/** The members, or null before the group's content was read. */
	Node[] getMembers();

	String getGroupType();
}
