/*
 * Carries one captured image region and its time as a capture event. ArchiveManager turns it into
 * a frame event through toFrameEvent.
 */
package com.ibm.rtc.meetings.recording;

import com.ibm.rtc.meetings.core.appkit.image.CacheImage;
import com.ibm.rtc.meetings.core.recording.FrameEvent;

/**
 * Capture event: a region of an image shown at a time (a slide page); full images replace the whole picture.
 */
public class RecordedImage {

	private final CacheImage image;
	private final int x, y, width, height;
	private final long timestamp;
	private final boolean full;

	public RecordedImage(CacheImage image, int x, int y, int width, int height, long timestamp, boolean full) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.timestamp = timestamp;
		this.full = full;
	}

	/** The image as a frame of the recording. */
	public FrameEvent toFrameEvent() {
		// The frame takes the whole image's data and the timestamp.
		return new FrameEvent(image.getImageData(), timestamp);
	}
}
