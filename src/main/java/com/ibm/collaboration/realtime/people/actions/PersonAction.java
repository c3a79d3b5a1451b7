/*
 * JFace action whose enablement follows the persons it was handed: it is enabled while it holds at
 * least one.
 */
package com.ibm.collaboration.realtime.people.actions;

import com.ibm.collaboration.realtime.people.Person;

import org.eclipse.jface.action.Action;

/**
 * An action on people (contributed in {@link com.ibm.collaboration.realtime.people.internal.PeopleInternalUtil#PERSON_ACTIONS_POINT}),
 * handed the persons it is to act on.
 */
public class PersonAction extends Action {

	private Person[] persons = new Person[0];

	public PersonAction() {
	}

	public PersonAction(String text) {
		super(text);
	}

	public Person[] getPersons() {
		return persons;
	}

	public void setPersons(Person[] persons) {
		this.persons = persons == null ? new Person[0] : persons;
		// Null becomes an empty array. ENABLED is announced with no values, so listeners ask
		// isEnabled again.
		firePropertyChange(ENABLED, null, null);
	}

	public boolean isVisible() {
		return true;
	}

	public boolean isEnabled() {
		return persons.length > 0;
	}
}
