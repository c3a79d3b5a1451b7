/*
 * Groups the region images of one pass under one session id, so they travel as a single message.
 */
package com.ibm.collaboration.realtime.appshare.message;

import java.util.ArrayList;
import java.util.List;

/**
 * The region images of one pass, sent to the server together.
 */
public class ServerImageUpdateMessage extends Message {
	/**
	 * Filled by add in call order. getImages returns this same list, and MeetingViewer draws its
	 * entries in that order.
	 */
	private final List<ImageDataMessage> images = new ArrayList<ImageDataMessage>();

	public ServerImageUpdateMessage(String sourceID, String meetingID, String sessionID) {
		super(IMAGE_UPDATE, sourceID, meetingID, sessionID);
	}

	public void add(ImageDataMessage image) {
		images.add(image);
	}

	public List<ImageDataMessage> getImages() {
		return images;
	}

	/** Bytes of image data carried. */
	public int getMessageSize() {
		int size = 0;
		for (ImageDataMessage image : images) {
			// An image with no data counts as zero. Example: images of 100 and 250 bytes plus one
			// with null data give 350.
			size += image.getData() == null ? 0 : image.getData().length;
		}
		return size;
	}
}
