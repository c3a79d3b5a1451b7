/*
 * Builds the message that asks the host to announce its share again; the message adds no fields of
 * its own.
 */
package com.ibm.collaboration.realtime.appshare.message;

/**
 * A viewer who joined after the share started asks the host to announce it again.
 */
public class LateJoinerRequestMessage extends Message {
	public LateJoinerRequestMessage(String sourceID, String meetingID, String sessionID) {
		super(LATE_JOINER_REQUEST, sourceID, meetingID, sessionID);
	}
}
