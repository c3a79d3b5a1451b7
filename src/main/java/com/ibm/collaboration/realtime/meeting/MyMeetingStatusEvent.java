/*
 * Carries a change in the local user's meeting state. The meeting is the event source, and
 * getParticipants asks the meeting for its partners on every call rather than storing them.
 */
package com.ibm.collaboration.realtime.meeting;

import java.util.EventObject;

/**
 * A change of the local user's state in a meeting, with the reason of a failure or leave.
 */
public class MyMeetingStatusEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final int reason;

	public MyMeetingStatusEvent(Meeting meeting, int reason) {
		super(meeting);
		this.reason = reason;
	}

	public Meeting getMeeting() {
		return (Meeting) getSource();
	}

	public MeetingParticipant[] getParticipants() {
		return getMeeting().getPartners();
	}

	public int getReason() {
		return reason;
	}
}
