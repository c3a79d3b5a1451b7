/*
 * Carries one received invitation to the handlers. The meeting is the event source, and the other
 * values are fixed at construction.
 */
package com.ibm.collaboration.realtime.meeting;

import java.util.EventObject;

/**
 * An invitation to a meeting: the meeting (with its tools), who sent it, the text and how many were invited.
 */
public class InvitationEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final MeetingParticipant sender;
	private final String message;
	private final int reason;
	private final int numberOfInvitees;

	public InvitationEvent(Meeting meeting, MeetingParticipant sender, String message, int reason, int numberOfInvitees) {
		super(meeting);
		this.sender = sender;
		this.message = message;
		this.reason = reason;
		this.numberOfInvitees = numberOfInvitees;
	}

	public Meeting getMeeting() {
		// The cast always holds because the constructor accepts only a Meeting as the source.
		return (Meeting) getSource();
	}

	public MeetingParticipant getSender() {
		return sender;
	}

	public String getMessage() {
		return message;
	}

	public int getReason() {
		// MeetingService builds every received invitation with reason 0.
		return reason;
	}

	public int getNumberOfInvitees() {
		return numberOfInvitees;
	}
}
