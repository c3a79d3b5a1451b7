/*
 * Declares what the client needs of one community: its server address, the user's login state and
 * own status, and listeners for its events.
 */
package com.ibm.collaboration.realtime.im.community;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

/**
 * A community server the client logs in to, with the user's login and status on it. Statuses
 * are the client's status names: active, away, busy, idle, inMeeting, offline (and their
 * "mobile ..." forms).
 */
public interface Community {

	String getId();

	String getName();

	String getHost();

	int getPort();

	/** The user's id on the server while logged in, else null. */
	String getUserId();

	String getUsername();

	boolean isLoggedIn();

	boolean isLoggingIn();

	RtcSession getRtcSession();

	/** A service the community offers (such as its directory), from the service hub; null when none is. */
	default Object getService(String serviceType) {
		try {
			// Asks the global service hub, so the answer is the same for every community.
			return ServiceHub.getService(serviceType);
		} catch (ServiceException e) {
			return null;
		}
	}

	String getServerCommunityId();

	String getStatus();

	String getStatusMessage();

	void setStatus(String status);

	void setStatus(String status, String message);

	void addListener(CommunityListener l);

	void removeListener(CommunityListener l);
}
