/*
 * Wraps a community place. join creates and enters the place, and a PlaceHandler turns the place
 * callbacks into status, participant and tool-data events for the registered listeners. The
 * partner map is the state that both callbacks and callers touch, so it is changed under its own
 * lock, and listeners are told only after the lock is released. Tools and listener lists are
 * copy-on-write, so firing iterates a snapshot. Listeners must be added before join to hear its
 * outcome.
 */
package com.ibm.collaboration.realtime.meeting;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.lotus.sametime.places.Place;
import com.lotus.sametime.places.PlaceEvent;
import com.lotus.sametime.places.PlaceListener;
import com.lotus.sametime.places.PlacesService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A meeting of users of a community: a place on the community server that the users join, the
 * tools put in it, and the invitations sent to it.
 */
public class Meeting {
	/** Reason of a join that fails because the session is not logged in. */
	public static final int NOT_LOGGED_IN = 0x80000001;

	/**
	 * Put before the meeting id to name the place, so the id set before join decides which place
	 * is entered.
	 */
	static final String PLACE_PREFIX = "meeting.";

	private final MeetingService service;
	private String meetingId;
	private final String meetingName;
	private final List<Tool> tools = new CopyOnWriteArrayList<Tool>();
	/**
	 * Keyed by user id in arrival order, which is the order getPartners returns. The local user is
	 * never added.
	 */
	private final Map<String, MeetingParticipant> partners = new LinkedHashMap<String, MeetingParticipant>();
	private final List<MyMeetingStatusListener> statusListeners = new CopyOnWriteArrayList<MyMeetingStatusListener>();
	private final List<ParticipantsListener> participantsListeners = new CopyOnWriteArrayList<ParticipantsListener>();
	private final List<ToolsListener> toolsListeners = new CopyOnWriteArrayList<ToolsListener>();
	private final List<ToolDataListener> toolDataListeners = new CopyOnWriteArrayList<ToolDataListener>();
	private Place place;
	/**
	 * Written by the place callbacks and read by callers, so it is volatile.
	 */
	private volatile boolean joined;
	private boolean nWay;

	Meeting(MeetingService service, String meetingId, String meetingName) {
		this.service = service;
		this.meetingId = meetingId;
		this.meetingName = meetingName;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public String getMeetingName() {
		return meetingName;
	}

	public RtcSession getSession() {
		return service.getRtcSession();
	}

	/** The local user's id, null before login. */
	public String getMyUserId() {
		return service.getMyId();
	}

	public boolean isJoined() {
		return joined;
	}

	public boolean isNWay() {
		return nWay;
	}

	/** Enters the meeting's place; listeners hear joined and sessionCreated, or joinFailed. */
	public void join() {
		PlacesService places = service.getPlacesService();
		// Without the places component or a logged-in user, no place is made and listeners hear
		// joinFailed with NOT_LOGGED_IN.
		if (places == null || service.getMyId() == null) {
			fireStatus(2, NOT_LOGGED_IN);
			return;
		}
		// Each call makes a new place with its own PlaceHandler, and leave acts only on the latest
		// one.
		place = places.createPlace(PLACE_PREFIX + meetingId, meetingName, 0, 0);
		place.addPlaceListener(new PlaceHandler());
		place.enter();
	}

	/** Joins the meeting of the given id with the given tools. */
	public void joinMeetingById(String id, Tool[] newTools) {
		// The id changes before join, so the place name uses the new id.
		meetingId = id;
		addTools(newTools);
		join();
	}

	public void leave() {
		// Before join, or after a join that failed the login check, there is no place and leave
		// does nothing.
		if (place != null) {
			place.leave(0);
		}
	}

	/** Opens the meeting to more than two users. */
	public void upgradeToNWay() {
		// Only sets the flag and tells listeners. Nothing is sent to the place.
		nWay = true;
		fireStatus(5, 0);
	}

	public void addTools(Tool[] newTools) {
		// An empty array changes nothing and fires no event.
		if (newTools.length == 0) {
			return;
		}
		tools.addAll(Arrays.asList(newTools));
		ToolsEvent e = new ToolsEvent(this, newTools);
		for (ToolsListener l : toolsListeners) {
			l.toolsAdded(e);
		}
	}

	public Tool[] getTools() {
		// Returns a copy, so changing the array does not change the meeting.
		return tools.toArray(new Tool[0]);
	}

	/** The other users in the meeting now. */
	public MeetingParticipant[] getPartners() {
		synchronized (partners) {
			// Copied under the lock so the array reflects one moment of the map.
			return partners.values().toArray(new MeetingParticipant[0]);
		}
	}

	/** Sends each user an invitation to this meeting, with its tools. */
	public void inviteParticipants(PresentityKey[] keys, String message) {
		service.invite(this, keys, message);
	}

	/** Sends data of a tool to every user in the meeting, this one included. */
	public void sendToolData(String data) {
		// Sends nothing until the place has reported entered, and nothing after it reports left.
		if (place != null && joined) {
			place.sendText(data);
		}
	}

	public void addToolDataListener(ToolDataListener l) {
		toolDataListeners.add(l);
	}

	public void removeToolDataListener(ToolDataListener l) {
		toolDataListeners.remove(l);
	}

	public void addMyStatusListener(MyMeetingStatusListener l) {
		statusListeners.add(l);
	}

	public void removeMyStatusListener(MyMeetingStatusListener l) {
		statusListeners.remove(l);
	}

	public void addParticipantsListener(ParticipantsListener l) {
		participantsListeners.add(l);
	}

	public void removeParticipantsListener(ParticipantsListener l) {
		participantsListeners.remove(l);
	}

	public void addToolsListener(ToolsListener l) {
		toolsListeners.add(l);
	}

	public void removeToolsListener(ToolsListener l) {
		toolsListeners.remove(l);
	}

	/** 1 joined, 2 join failed, 3 left, 4 session created, 5 upgraded to n-way. */
	private void fireStatus(int what, int reason) {
		// One event carries the reason for every listener. Any value of what outside 1 to 4 falls
		// through to upgradedToNWay.
		MyMeetingStatusEvent e = new MyMeetingStatusEvent(this, reason);
		for (MyMeetingStatusListener l : statusListeners) {
			switch (what) {
			case 1: l.joined(e); break;
			case 2: l.joinFailed(e); break;
			case 3: l.left(e); break;
			case 4: l.sessionCreated(e); break;
			default: l.upgradedToNWay(e);
			}
		}
	}

	private void fireParticipants(MeetingParticipant p, boolean joinedNow) {
		// Each event names a single participant, so a leave that removes many users fires one
		// event per user.
		ParticipantsEvent e = new ParticipantsEvent(this, new MeetingParticipant[] { p });
		for (ParticipantsListener l : participantsListeners) {
			if (joinedNow) {
				l.participantsJoined(e);
			} else {
				l.participantsLeft(e);
			}
		}
	}

	private class PlaceHandler implements PlaceListener {
		public void entered(PlaceEvent e) {
			// joined is set before listeners run, so they may call sendToolData at once.
			// sessionCreated always follows joined.
			joined = true;
			fireStatus(1, 0);
			fireStatus(4, 0);
		}

		public void left(PlaceEvent e) {
			joined = false;
			List<MeetingParticipant> gone;
			synchronized (partners) {
				// Partners are copied and cleared under the lock, then each is reported as gone
				// outside it.
				gone = new ArrayList<MeetingParticipant>(partners.values());
				partners.clear();
			}
			// This handler stops listening to its place, so a later join relies on the new handler
			// it creates.
			e.getPlace().removePlaceListener(this);
			fireStatus(3, 0);
			for (MeetingParticipant p : gone) {
				fireParticipants(p, false);
			}
		}

		public void userEntered(PlaceEvent e) {
			String id = e.getUser().getId().getId();
			// The local user's own entry is ignored, so partners holds only other users.
			if (id.equals(service.getMyId())) {
				return;
			}
			MeetingParticipant p = service.participant(id, e.getUser().getName());
			synchronized (partners) {
				// A second entry for the same id replaces the stored participant but fires no
				// event.
				if (partners.put(id, p) != null) {
					return;
				}
			}
			fireParticipants(p, true);
		}

		public void userLeft(PlaceEvent e) {
			MeetingParticipant p;
			synchronized (partners) {
				// An unknown id removes nothing and fires nothing.
				p = partners.remove(e.getUser().getId().getId());
			}
			if (p != null) {
				fireParticipants(p, false);
			}
		}

		public void textReceived(PlaceEvent e) {
			String from = e.getUser().getId().getId();
			// Each listener gets the text with the sender's id. The local user's own text is not
			// filtered out.
			for (ToolDataListener l : toolDataListeners) {
				l.toolDataReceived(from, e.getText());
			}
		}
	}
}
