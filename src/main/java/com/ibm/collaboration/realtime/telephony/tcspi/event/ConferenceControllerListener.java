/*
 * Declares the fourteen callbacks a conference-controller listener receives;
 * ConferenceControllerEvent.deliver calls one per event, chosen by its type code, and
 * ConferenceControllerAdapter gives empty versions of all of them.
 */
package com.ibm.collaboration.realtime.telephony.tcspi.event;

/**
 * A method added here also needs a type constant and a case in deliver, or it is never called,
 * plus an empty body in the adapter.
 */
public interface ConferenceControllerListener {

	void conferencePropertyChange(ConferenceControllerEvent conferenceControllerEvent);

	void config(ConferenceControllerEvent conferenceControllerEvent);

	void conferenceReady(ConferenceControllerEvent conferenceControllerEvent);

	void connected(ConferenceControllerEvent conferenceControllerEvent);

	void disconnected(ConferenceControllerEvent conferenceControllerEvent);

	void userEntered(ConferenceControllerEvent conferenceControllerEvent);

	void userLeft(ConferenceControllerEvent conferenceControllerEvent);

	void userPropertyChange(ConferenceControllerEvent conferenceControllerEvent);

	void userRenamed(ConferenceControllerEvent conferenceControllerEvent);

	void placeLeft(ConferenceControllerEvent conferenceControllerEvent);

	void dialMeResponse(ConferenceControllerEvent conferenceControllerEvent);
	
	void dialUserResponse(ConferenceControllerEvent conferenceControllerEvent);

	void serviceError(ConferenceControllerEvent conferenceControllerEvent);

	void errorMessage(ConferenceControllerEvent conferenceControllerEvent);
}
