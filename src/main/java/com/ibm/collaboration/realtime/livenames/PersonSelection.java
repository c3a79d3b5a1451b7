/*
 * Selection element for a person, on top of the live name that LiveNameSelection requires. Row is
 * the plain implementation, backed by a single person.
 */
package com.ibm.collaboration.realtime.livenames;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;

/**
 * A person as an element of a selection: a row of the contact list, of a directory result, ...
 */
public interface PersonSelection extends LiveNameSelection {

	Person getPerson();

	/**
	 * A person as an element of a selection (the contact list's rows).
	 */
	public static class Row implements PersonSelection {

		private final Person person;

		public Row(Person person) {
			this.person = person;
		}

		public Person getPerson() {
			return person;
		}

		public LiveName getLiveName() {
			// The person itself serves as the live name.
			return person;
		}

		@SuppressWarnings("unchecked")
		public <T> T getAdapter(Class<T> adapter) {
			// Returns the person when it is an instance of the requested class, else null; for
			// example, Person.class gives the person.
			return adapter.isInstance(person) ? (T) person : null;
		}

		public boolean equals(Object o) {
			// Rows are equal when their people are equal; person must not be null, or equals and
			// hashCode fail.
			return o instanceof Row && person.equals(((Row) o).person);
		}

		public int hashCode() {
			return person.hashCode();
		}
	}
}
