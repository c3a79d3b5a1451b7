/*
 * Base form of every share message: four identifying strings fixed at construction, plus a mutable
 * Properties map that subclasses fill in their constructors. The type constants name the kinds.
 * Subclasses pass one of them to the constructor, and receivers branch on getMessageType.
 */
package com.ibm.collaboration.realtime.appshare.message;

import java.util.Properties;

/**
 * A message between a host and the meeting server: its type, the user who sent it, the meeting
 * and the sharing session, and its fields as name/value pairs.
 */
public class Message {
	public static final String START_HOSTING = "startHosting";
	public static final String STOP_HOSTING = "stopHosting";
	public static final String LATE_JOINER_REQUEST = "lateJoinerRequest";
	public static final String IMAGE_UPDATE = "imageUpdate";
	public static final String MOUSE_UPDATE = "mouseUpdate";

	private final String messageType;
	private final String sourceID;
	private final String meetingID;
	private final String sessionID;
	/**
	 * Protected so that subclass constructors can set entries directly. Every value must be a
	 * non-null string.
	 */
	protected final Properties fields = new Properties();

	public Message(String messageType, String sourceID, String meetingID, String sessionID) {
		this.messageType = messageType;
		this.sourceID = sourceID;
		this.meetingID = meetingID;
		this.sessionID = sessionID;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getSourceID() {
		return sourceID;
	}

	public String getMeetingID() {
		return meetingID;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getField(String name) {
		return fields.getProperty(name);
	}

	/**
	 * Returns the live map, not a copy, so callers such as MeetingViewer's controller add fields
	 * through it.
	 */
	public Properties getFields() {
		return fields;
	}

	public String toString() {
		// Properties prints as {name=value, ...}, and a null id prints as the word null.
		return messageType + " from " + sourceID + " in " + meetingID + "/" + sessionID + " " + fields;
	}
}
