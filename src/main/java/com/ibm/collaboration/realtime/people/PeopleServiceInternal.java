package com.ibm.collaboration.realtime.people;

/**
 * The framework's side of the people service; registered under the same type name.
 */
public interface PeopleServiceInternal extends PeopleService {

	/** Whether the person may be someone outside the communities (a telephone number, say). */
	boolean isPossibleExternalContact(Person person);

	/** Starts a chat of several people on the topic (their community's place). */
	void startNway(PersonInternal[] persons, String topic);
}
