/*
 * Answers whether others in the room are recording by scanning every participant's attributes. The
 * static check takes its own session; init only stores one.
 */
package com.ibm.rtc.meetings.recording;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.participants.Participant;
import com.ibm.rtc.meetings.participants.ParticipantListController;

/**
 * Who in the room is recording, read from the participants' "recording" and "paused" attributes.
 */
public class RecordingParticipantList {

	private Session session;

	public void init(Session session) {
		this.session = session;
	}

	/** Whether anyone but the user records the room now (recording and not paused). */
	public static Boolean areOtherParticipantsRecording(Session session) {
		ParticipantListController participants = ParticipantListController.getController(session);
		Participant self = participants.getSelf();
		for (Participant p : participants.getParticipants()) {
			// A participant counts only when its recording attribute is exactly "true" and its
			// paused attribute is not. A missing attribute counts as not recording, and the user
			// is skipped by identity.
			if (p != self && "true".equals(p.getAttributeValue(RecordingController.RECORDING))
					&& !"true".equals(p.getAttributeValue(RecordingController.PAUSED)))
				return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
}
