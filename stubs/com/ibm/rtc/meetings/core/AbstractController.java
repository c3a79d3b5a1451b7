// Stand-in for the meeting room framework: a controller of one aspect of a room, found by its id in the session.
package com.ibm.rtc.meetings.core;

public abstract class AbstractController {
	private final String id;
	private Session session;

	protected AbstractController(String id) {
		this.id = id;
	}

	public void init(Session session) {
		this.session = session;
	}

	public void start() {
	}

	public void stop() {
	}

	public Session getSession() {
		return session;
	}
}
