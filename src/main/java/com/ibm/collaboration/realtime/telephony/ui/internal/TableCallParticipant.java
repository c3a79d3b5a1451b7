/*
 * Wraps one participant as a table row whose identity is the participant's id, so the table's
 * contains check finds a participant already shown even through a different object; equals and
 * hashCode need a participant with a non-null id.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;

/**
 * A row of the call participant table: one participant of the call.
 */
public class TableCallParticipant {
	private final ParticipantInternal _participant;

	public TableCallParticipant(ParticipantInternal participant) {
		_participant = participant;
	}

	public ParticipantInternal getCallParticipant() {
		return _participant;
	}

	public boolean equals(Object o) {
		return o instanceof TableCallParticipant && ((TableCallParticipant) o)._participant.getId().equals(_participant.getId());
	}

	public int hashCode() {
		return _participant.getId().hashCode();
	}
}
