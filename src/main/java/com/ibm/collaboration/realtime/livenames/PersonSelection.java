package com.ibm.collaboration.realtime.livenames;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;

/**
 * A person as an element of a selection (the contact list's rows).
 */
public class PersonSelection implements LiveNameSelection {

	private final Person person;

	public PersonSelection(Person person) {
		this.person = person;
	}

	public Person getPerson() {
		return person;
	}

	public LiveName getLiveName() {
		return person;
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(person) ? (T) person : null;
	}

	public boolean equals(Object o) {
		return o instanceof PersonSelection && person.equals(((PersonSelection) o).person);
	}

	public int hashCode() {
		return person.hashCode();
	}
}
