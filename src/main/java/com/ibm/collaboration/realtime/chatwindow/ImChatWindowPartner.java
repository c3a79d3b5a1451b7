/*
 * Pairs a Person with a join state, JOINED or NOT_JOINED. Two partners are equal when their
 * persons are equal, so list removal and lookup go by person, whatever the join state.
 */
package com.ibm.collaboration.realtime.chatwindow;

import com.ibm.collaboration.realtime.people.Person;

/**
 * A person in a chat, and whether their side of the chat is connected.
 */
public class ImChatWindowPartner {

	public static final int NOT_JOINED = 0;
	public static final int JOINED = 1;

	private final Person person;
	/**
	 * Volatile, so a change is seen at once by readers on other threads.
	 */
	private volatile int joinState;

	public ImChatWindowPartner(Person person, int joinState) {
		this.person = person;
		this.joinState = joinState;
	}

	public Person getPerson() {
		return person;
	}

	public String getContactId() {
		return person.getContactId();
	}

	public int getJoinState() {
		return joinState;
	}

	public void setJoinState(int joinState) {
		this.joinState = joinState;
	}

	public boolean equals(Object o) {
		return o instanceof ImChatWindowPartner && person.equals(((ImChatWindowPartner) o).person);
	}

	public int hashCode() {
		return person.hashCode();
	}
}
