/*
 * Writes objectType, xPos and yPos, then the data through writeBytes, and reads them back in the
 * same order, so null data survives the round trip. Example: 100 data bytes take 8 + 12 + 4 + 100
 * = 124 bytes on the wire.
 */
package com.ibm.collaboration.realtime.appshare.p2p.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The image of a region at (xPos, yPos): one encoded image (object type SINGLE_IMAGE) or a
 * collection of positioned images (ViewerImageCollection).
 */
public class ImageUpdateEvent extends HostEvent {
	public static final int SINGLE_IMAGE = 1;
	public static final int IMAGE_COLLECTION = 2;

	/**
	 * Defaults to SINGLE_IMAGE for events that HostEvent.read builds before readContent sets the
	 * real type.
	 */
	private int objectType = SINGLE_IMAGE;
	public int xPos;
	public int yPos;
	public byte[] data;

	public ImageUpdateEvent() {
		super(IMAGE_UPDATE_EVENT);
	}

	public ImageUpdateEvent(int objectType, int xPos, int yPos, byte[] data) {
		// Chains to the no-argument constructor so the event type is set in one place.
		this();
		this.objectType = objectType;
		this.xPos = xPos;
		this.yPos = yPos;
		this.data = data;
	}

	public int getObjectType() {
		return objectType;
	}

	protected void writeContent(DataOutputStream output) throws IOException {
		output.writeInt(objectType);
		output.writeInt(xPos);
		output.writeInt(yPos);
		writeBytes(output, data);
	}

	protected void readContent(DataInputStream input) throws IOException {
		objectType = input.readInt();
		xPos = input.readInt();
		yPos = input.readInt();
		data = readBytes(input);
	}
}
