package com.ibm.collaboration.realtime.meeting;

/**
 * Receives the data the tools of a meeting send to its users.
 */
public interface ToolDataListener {
	/** Data sent by the user of the given id (this user too). */
	void toolDataReceived(String fromUserId, String data);
}
