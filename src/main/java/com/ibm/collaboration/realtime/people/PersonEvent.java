/*
 * Immutable pair of the changed person and the name of the property that changed, such as
 * Person.PROP_STATUS.
 */
package com.ibm.collaboration.realtime.people;

/**
 * A property of a person changed.
 */
public class PersonEvent {

	private final Person person;
	private final String propertyName;

	public PersonEvent(Person person, String propertyName) {
		this.person = person;
		this.propertyName = propertyName;
	}

	public Person getPerson() {
		return person;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
