/*
 * Each call returns a new meeting host or viewer; callers work through the Host and Viewer
 * interfaces.
 */
package com.ibm.collaboration.realtime.appshare;

import com.ibm.collaboration.realtime.appshare.host.MeetingHost;
import com.ibm.collaboration.realtime.appshare.viewer.MeetingViewer;

/**
 * Makes the host and the viewer of a meeting's screen share.
 */
public abstract class AppshareFactory {
	public static Host createHost() {
		return new MeetingHost();
	}

	public static Viewer createViewer() {
		return new MeetingViewer();
	}
}
