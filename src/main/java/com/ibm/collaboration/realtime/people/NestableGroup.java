/*
 * Extends Group with its subgroups and the persons reached through them.
 */
package com.ibm.collaboration.realtime.people;

/**
 * A group that may hold groups.
 */
public interface NestableGroup extends Group {

	Group[] getSubGroups();

	/** The persons of the group and of its subgroups. */
	Person[] getAllPersons();
}
