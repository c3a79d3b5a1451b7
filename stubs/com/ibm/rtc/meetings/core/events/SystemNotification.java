// Stand-in for the meeting room framework: a system line for the room's transcript.
package com.ibm.rtc.meetings.core.events;

public class SystemNotification {
	private final String participant, message;
	private final long time;

	public SystemNotification(String participant, String message, long time) {
		this.participant = participant;
		this.message = message;
		this.time = time;
	}

	public String getData() {
		return message;
	}
}
