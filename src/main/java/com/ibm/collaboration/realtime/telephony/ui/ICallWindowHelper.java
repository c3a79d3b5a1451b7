/*
 * Declares the participant queries behind a call window: counts of all and of connected
 * participants, lookup by id, and the local, initiator and other participant. It also feeds a
 * CallEvent in and reports whether the call is terminated, conference or incoming.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;

public interface ICallWindowHelper {

	public int getConnectedParticipantCount();

	public int getParticipantCount();

	public ParticipantInternal getParticipantById(String id);

	public Person[] getPeople();

	public ParticipantInternal[] getParticipants();

	public ParticipantInternal getLocalParticipant();

	public ParticipantInternal getInitiatorParticipant();

	public ParticipantInternal getOtherParticipant();

	public void processCallEvent(CallEvent event);

	public boolean isCallTerminated();

	public boolean isConferenceCall();

	public boolean isIncomingCall();

}
