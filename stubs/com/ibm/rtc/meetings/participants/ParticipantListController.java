// Stand-in for the meeting room framework: the people in a room, the user among them.
package com.ibm.rtc.meetings.participants;

import com.ibm.rtc.meetings.core.AbstractController;
import com.ibm.rtc.meetings.core.Session;

import java.util.ArrayList;
import java.util.List;

public class ParticipantListController extends AbstractController {
	public static final String CONTROLLER_ID = "com.lotus.sametime.meeting.participants";
	private final List<Participant> participants = new ArrayList<Participant>();

	public ParticipantListController() {
		super(CONTROLLER_ID);
	}

	public static ParticipantListController getController(Session session) {
		return (ParticipantListController) session.getController(CONTROLLER_ID);
	}

	public synchronized void addParticipant(Participant p) {
		participants.add(p);
	}

	public synchronized List<Participant> getParticipants() {
		return new ArrayList<Participant>(participants);
	}

	public Participant getParticipantByName(String name) {
		for (Participant p : getParticipants()) {
			if (p.getName().equals(name))
				return p;
		}
		return null;
	}

	public Participant getSelf() {
		return getParticipantByName(getSession().getUserName());
	}
}
