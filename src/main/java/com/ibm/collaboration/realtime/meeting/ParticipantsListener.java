/*
 * Callbacks for other users joining or leaving, each event naming the users affected.
 */
package com.ibm.collaboration.realtime.meeting;

/**
 * Told of the other users joining and leaving a meeting.
 */
public interface ParticipantsListener {
	void participantsJoined(ParticipantsEvent event);

	void participantsLeft(ParticipantsEvent event);
}
