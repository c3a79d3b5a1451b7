/*
 * Declares a directory group entry: a Node with a description, privacy flag, type and member list.
 */
package com.ibm.collaboration.realtime.contacts.search;

/**
 * A group found in a directory, with its members (people and groups).
 */
public interface GroupInfo extends Node {

	String getDescription();

	boolean isPrivate();

	String getGroupType();

	Node[] getMembers();

	void addMember(ContactInfo member);

	void addSubgroup(GroupInfo subgroup);
}
