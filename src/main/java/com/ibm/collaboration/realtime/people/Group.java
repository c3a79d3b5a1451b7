/*
 * Read-only view of a group: its persons and counts of them, with TYPE_PRIVATE as one getType
 * value.
 */
package com.ibm.collaboration.realtime.people;

/**
 * A named group of people (a group of the user's contact list).
 */
public interface Group {

	String TYPE_PRIVATE = "private"; //$NON-NLS-1$

	String getId();

	String getName();

	String getDescription();

	String getType();

	Person[] getPersons();

	int getPersonCount();

	int getOnlinePersonCount();
}
