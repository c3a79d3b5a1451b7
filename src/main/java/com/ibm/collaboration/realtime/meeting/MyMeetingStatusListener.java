/*
 * Callbacks for each step of the local user's part in a meeting: joining or failing to join,
 * session setup, upgradedToNWay and leaving.
 */
package com.ibm.collaboration.realtime.meeting;

/**
 * Told of the local user's state in a meeting.
 */
public interface MyMeetingStatusListener {
	void joined(MyMeetingStatusEvent event);

	void joinFailed(MyMeetingStatusEvent event);

	void left(MyMeetingStatusEvent event);

	/** The meeting's session is up: tools can be used. */
	void sessionCreated(MyMeetingStatusEvent event);

	void upgradedToNWay(MyMeetingStatusEvent event);
}
