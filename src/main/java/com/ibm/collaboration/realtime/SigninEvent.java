/*
 * The event handed to SigninListeners, with the RtcSession as its source and an int reason.
 */
package com.ibm.collaboration.realtime;

import java.util.EventObject;

/**
 * A session signed in or out; the reason is 0 for a sign-in or a sign-out asked for, else why
 * the session was refused or lost (the toolkit's login reason).
 */
public class SigninEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final int reason;

	public SigninEvent(RtcSession session, int reason) {
		super(session);
		this.reason = reason;
	}

	public RtcSession getSession() {
		// The cast always holds, since the only constructor takes an RtcSession as the source.
		return (RtcSession) getSource();
	}

	public int getReason() {
		return reason;
	}
}
