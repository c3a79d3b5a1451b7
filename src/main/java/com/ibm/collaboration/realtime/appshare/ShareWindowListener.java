/*
 * Callbacks for the listeners of a shared window; MeetingShareWindow calls windowRemoved on each
 * listener when sharing that window fails.
 */
package com.ibm.collaboration.realtime.appshare;

/**
 * Told when a shared window goes away or is taken over by a remote viewer.
 */
public interface ShareWindowListener {
	void windowRemoved(ShareWindow window);

	void remotelyControlled(boolean yes);
}
