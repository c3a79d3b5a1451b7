/*
 * Called once per listener before a person not yet present is added; clearing doit on the event
 * refuses the add.
 */
package com.ibm.collaboration.realtime.invitations.widgets;

/**
 * Told before a person is added to a participants table.
 */
public interface ParticipantsTableListener {
	void beforePersonAdded(ParticipantsTableEvent event);
}
