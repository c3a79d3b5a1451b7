/*
 * Wraps one person as a contact tree row; ActionUtil unwraps it to the person when it collects a
 * selection.
 */
package com.ibm.collaboration.realtime.imhub.model;

import com.ibm.collaboration.realtime.people.Person;

/**
 * A person row of a contact tree.
 */
public class PartnerNode {

	private final Person person;

	public PartnerNode(Person person) {
		this.person = person;
	}

	public Person getPerson() {
		return person;
	}
}
