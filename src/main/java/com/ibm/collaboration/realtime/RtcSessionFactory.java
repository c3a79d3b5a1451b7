/*
 * A factory that cannot be instantiated: each call returns a new, already started RtcSession that
 * waits for signIn.
 */
package com.ibm.collaboration.realtime;

/**
 * Makes the sessions that sign in on their own, apart from the communities' sessions.
 */
public final class RtcSessionFactory {
	private RtcSessionFactory() {
	}

	/** A session that signs in with the info when asked. */
	public static RtcSession createRtcSession(SigninInfo info) {
		return new RtcSession(info);
	}
}
