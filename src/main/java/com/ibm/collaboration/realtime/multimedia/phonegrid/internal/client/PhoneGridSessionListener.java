/*
 * Reports the end of a mixer session with a closedBy code, a free-text error, or the server
 * version this client is outdated against.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client;

/**
 * Told by a session with a call's mixer when the session ends or fails.
 */
public interface PhoneGridSessionListener {

	/** @param closedBy 0 connection broken, 1 call rejected, 2 call ended, 3 ended by the other party, 4 connection failed */
	void connectionClosed(int closedBy);

	void error(String error);

	void outdatedVersion(String serverVersion);
}
