// Stands in for the 8.5 meeting-room client library's passive-viewer mode of a room (its message in
// the room's window): shown or hidden, and closed with the room.
package com.ibm.rtc.meetings.appshare.viewerpull;

import com.ibm.rtc.meetings.core.Session;

public class ViewerPullRtcHandler {
	private boolean visible;
	private boolean closed;

	public ViewerPullRtcHandler(Session session, String spaceId) {
	}

	public synchronized void setVisible(boolean visible) {
		this.visible = visible && !closed;
	}

	public synchronized boolean isVisible() {
		return visible;
	}

	public synchronized void close() {
		closed = true;
		visible = false;
	}
}
