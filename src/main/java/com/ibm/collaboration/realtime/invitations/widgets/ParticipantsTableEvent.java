/*
 * One event is shared by all listeners of a single add; doit starts true, and the add goes ahead
 * only if it is still true after the last listener.
 */
package com.ibm.collaboration.realtime.invitations.widgets;

import com.ibm.collaboration.realtime.people.Person;

/**
 * A person about to be added to a participants table; a listener clears doit to refuse it.
 */
public class ParticipantsTableEvent {
	public final Person person;
	public boolean doit = true;

	public ParticipantsTableEvent(Person person) {
		this.person = person;
	}
}
