// Stand-in for the meeting room client library's list of the rooms the client is in, and the meeting each room
// belongs to.
package com.ibm.rtc.meetings.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionManager {
	private static final SessionManager shared = new SessionManager();
	private final List<SessionWrapper> sessions = new ArrayList<SessionWrapper>();
	private final Map<String, Object> meetings = new HashMap<String, Object>();

	public static SessionManager getSharedSessionManager() {
		return shared;
	}

	public synchronized void addSession(SessionWrapper session) {
		sessions.add(session);
	}

	public synchronized void addMeetingMapping(String roomId, Object meeting) {
		meetings.put(roomId, meeting);
	}
}
