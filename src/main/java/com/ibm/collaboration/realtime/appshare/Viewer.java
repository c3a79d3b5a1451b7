/*
 * Contract for viewing a share: a caller initialises it with the meeting, registers event and data
 * listeners, and calls destroy when done.
 */
package com.ibm.collaboration.realtime.appshare;

/**
 * The viewing side of a screen share in a meeting.
 */
public interface Viewer {
	/** args[0] is the meeting. */
	void init(Object[] args);

	/** Whether the meeting (args[0]) has a screen share to view. */
	boolean isAppshareMeeting(Object[] args);

	/**
	 * Event listeners learn of availability and leaving; drawing reaches the data listeners, which
	 * are registered separately.
	 */
	void addEventListener(ViewerEventListener listener);

	void removeEventListener(ViewerEventListener listener);

	void addDataListener(ViewerDataListener listener);

	void removeDataListener(ViewerDataListener listener);

	RemoteController getRemoteController();

	void destroy();
}
