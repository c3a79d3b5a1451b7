/*
 * Carries the pointer position and cursor id as decimal text fields, and the cursor image as raw
 * bytes held apart from the fields.
 */
package com.ibm.collaboration.realtime.appshare.message;

/**
 * The host's pointer position, with the cursor image when it changed.
 */
public class MouseUpdateMessage extends Message {
	private final byte[] cursorImage;

	public MouseUpdateMessage(String sourceID, String meetingID, String sessionID, int x, int y, long cursorId,
			byte[] cursorImage) {
		super(MOUSE_UPDATE, sourceID, meetingID, sessionID);
		fields.setProperty("x", String.valueOf(x));
		fields.setProperty("y", String.valueOf(y));
		// The id is a long and goes into its field as decimal text, so a reader must parse it as a
		// long.
		fields.setProperty("cursorId", String.valueOf(cursorId));
		this.cursorImage = cursorImage;
	}

	public byte[] getCursorImage() {
		return cursorImage;
	}
}
