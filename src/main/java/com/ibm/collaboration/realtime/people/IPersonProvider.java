/*
 * Source of the persons that a caller is to act on.
 */
package com.ibm.collaboration.realtime.people;

/**
 * Gives the persons something (an action, a view) is about.
 */
public interface IPersonProvider {
	Person[] getPersons();
}
