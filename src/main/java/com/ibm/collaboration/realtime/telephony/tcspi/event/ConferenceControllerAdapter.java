/*
 * Supplies empty implementations of every ConferenceControllerListener callback, so a listener
 * class can extend it and override only the events it cares about; each method ignores its event
 * and returns.
 */
package com.ibm.collaboration.realtime.telephony.tcspi.event;

/**
 * Implements all fourteen interface methods, so a method added to ConferenceControllerListener
 * needs a matching empty method here or this class no longer compiles.
 */
public class ConferenceControllerAdapter implements ConferenceControllerListener {

	public void userEntered(ConferenceControllerEvent conferenceControllerEvent) {
	}

	public void userLeft(ConferenceControllerEvent conferenceControllerEvent) {
	}

	public void userPropertyChange(ConferenceControllerEvent conferenceControllerEvent) {
	}

	@Override
	public void conferencePropertyChange(ConferenceControllerEvent conferenceControllerEvent) {
	}

	public void userRenamed(ConferenceControllerEvent conferenceControllerEvent) {
	}

	public void serviceError(ConferenceControllerEvent conferenceControllerEvent) {
	}

	public void disconnected(ConferenceControllerEvent conferenceControllerEvent) {
	}

	public void connected(ConferenceControllerEvent conferenceControllerEvent) {
	}

	public void config(ConferenceControllerEvent conferenceControllerEvent) {
	}

	public void conferenceReady(ConferenceControllerEvent conferenceControllerEvent) {
	}

	public void errorMessage(ConferenceControllerEvent conferenceControllerEvent) {
	}

	public void placeLeft(ConferenceControllerEvent conferenceControllerEvent) {
	}

	public void dialMeResponse(ConferenceControllerEvent conferenceControllerEvent) {
	}

	public void dialUserResponse(ConferenceControllerEvent conferenceControllerEvent) {
	}

}
