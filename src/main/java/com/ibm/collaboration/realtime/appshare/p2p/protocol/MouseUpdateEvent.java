/*
 * Carries the pointer position and optional cursor bytes after HostEvent's header. It uses
 * writeBytes, so null cursor data is sent as length -1 and read back as null.
 */
package com.ibm.collaboration.realtime.appshare.p2p.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The host's pointer position, with the cursor image when it changed (else cursorData is null).
 */
public class MouseUpdateEvent extends HostEvent {
	public int xPos;
	public int yPos;
	public byte[] cursorData;

	public MouseUpdateEvent(int xPos, int yPos) {
		// The form with position only, also used by HostEvent.read with zeros before readContent
		// fills the fields.
		this(null, xPos, yPos);
	}

	/**
	 * The cursor bytes come first in the parameters, although on the wire x and y come before
	 * them.
	 */
	public MouseUpdateEvent(byte[] cursorData, int xPos, int yPos) {
		super(MOUSE_UPDATE_EVENT);
		this.cursorData = cursorData;
		this.xPos = xPos;
		this.yPos = yPos;
	}

	protected void writeContent(DataOutputStream output) throws IOException {
		output.writeInt(xPos);
		output.writeInt(yPos);
		writeBytes(output, cursorData);
	}

	protected void readContent(DataInputStream input) throws IOException {
		xPos = input.readInt();
		yPos = input.readInt();
		cursorData = readBytes(input);
	}
}
