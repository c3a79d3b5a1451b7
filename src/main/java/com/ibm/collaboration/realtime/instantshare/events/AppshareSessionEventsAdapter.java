/*
 * Gives every AppshareSessionEventsListener callback an empty body, so a handler can subclass it
 * and override only the events it reacts to, as the host and viewer handlers do with
 * appShareReady, hostingStopped or viewerClosed.
 */
package com.ibm.collaboration.realtime.instantshare.events;

public class AppshareSessionEventsAdapter implements AppshareSessionEventsListener {
	@Override
	public void userLeft() {
	}

	@Override
	public void usersAdded(int numUsers) {
	}

	@Override
	public void appShareReady() {
	}

	@Override
	public void hostingStopped() {
	}

	@Override
	public void isBeingHosted(boolean isHosted) {
	}

	@Override
	public void viewerClosed() {
	}

	@Override
	public void hostingStarted() {
	}

	@Override
	public void incrementIndicator() {
	}

	@Override
	public void joinFailureEvent(int errorCode) {
	}

	@Override
	public void viewerLeft() {
	}
}
