/*
 * Immutable notice whose three parts are fixed at construction; toString prints them as "update
 * from S: 5" for type update, a sender that prints as S, and data 5.
 */
package com.ibm.rtccore.notificationcenter;

/**
 * A notice posted on a NotificationCenter: who sent it, its type, and the data it carries.
 */
public class Notification {
	private final Object sender;
	private final String type;
	private final Object data;

	public Notification(Object sender, String type, Object data) {
		this.sender = sender;
		this.type = type;
		this.data = data;
	}

	public Object getSender() {
		return sender;
	}

	public String getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	public String toString() {
		return type + " from " + sender + ": " + data;
	}
}
