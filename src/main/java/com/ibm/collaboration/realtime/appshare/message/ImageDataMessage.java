/*
 * Carries one region's encoded image, plus its position, grid cell, image identifiers, time and
 * sequence number as decimal or text fields.
 */
package com.ibm.collaboration.realtime.appshare.message;

/**
 * The image of one region of the shared area; it replaces the image previousImageID of that region.
 */
public class ImageDataMessage extends Message {
	private final byte[] data;

	public ImageDataMessage(String sourceID, String meetingID, int x, int y, int row, int column, String imageID,
			String previousImageID, long timeStamp, int sequenceNumber, byte[] data) {
		// No session id is taken, so the base class gets null and getSessionID returns null.
		super(IMAGE_UPDATE, sourceID, meetingID, null);
		fields.setProperty("x", String.valueOf(x));
		fields.setProperty("y", String.valueOf(y));
		fields.setProperty("row", String.valueOf(row));
		fields.setProperty("column", String.valueOf(column));
		fields.setProperty("imageID", imageID);
		// Properties rejects null values with NullPointerException, so imageID and previousImageID
		// must not be null.
		fields.setProperty("previousImageID", previousImageID);
		fields.setProperty("timeStamp", String.valueOf(timeStamp));
		fields.setProperty("sequence", String.valueOf(sequenceNumber));
		// The bytes are kept outside the fields and held by reference. A null array means no data,
		// and MeetingViewer draws nothing for it.
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
