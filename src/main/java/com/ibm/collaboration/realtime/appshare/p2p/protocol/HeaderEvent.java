/*
 * Carries two ints, the area's width and height, after HostEvent's type and timestamp, so the
 * whole event takes sixteen bytes.
 */
package com.ibm.collaboration.realtime.appshare.p2p.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The size of the shared area; sent first and whenever it changes.
 */
public class HeaderEvent extends HostEvent {
	/**
	 * Public and non-final because HostEvent.read builds the event with zeros and readContent then
	 * fills these fields in.
	 */
	public int imageWidth;
	public int imageHeight;

	public HeaderEvent(int imageWidth, int imageHeight) {
		super(HEADER_EVENT);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	protected void writeContent(DataOutputStream output) throws IOException {
		output.writeInt(imageWidth);
		output.writeInt(imageHeight);
	}

	protected void readContent(DataInputStream input) throws IOException {
		imageWidth = input.readInt();
		imageHeight = input.readInt();
	}
}
