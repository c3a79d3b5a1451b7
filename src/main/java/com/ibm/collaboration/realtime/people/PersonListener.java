/*
 * Called by the people service for every PersonEvent it fires.
 */
package com.ibm.collaboration.realtime.people;

/**
 * Hears changes of any person the people service knows.
 */
public interface PersonListener {
	void handlePersonEvent(PersonEvent event);
}
