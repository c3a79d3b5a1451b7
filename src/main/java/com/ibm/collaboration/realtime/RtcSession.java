package com.ibm.collaboration.realtime;

import com.lotus.sametime.core.comparch.STSession;

/**
 * The client's session with a community server, over the client toolkit's session.
 */
public class RtcSession {

	private final STSession session;

	public RtcSession(String name) {
		session = new STSession(name);
		session.loadSemanticComponents();
		session.start();
	}

	/** The toolkit session (an STSession). */
	public Object getProtocolSession() {
		return session;
	}

	public void dispose() {
		session.unloadSession();
	}
}
