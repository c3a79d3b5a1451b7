// Stand-in for the meeting room framework: an image of a page held by the room.
package com.ibm.rtc.meetings.core.appkit.image;

import org.eclipse.swt.graphics.ImageData;

public class CacheImage {
	private final ImageData imageData;

	public CacheImage(ImageData imageData) {
		this.imageData = imageData;
	}

	public ImageData getImageData() {
		return imageData;
	}

	public int getWidth() {
		return imageData.width;
	}

	public int getHeight() {
		return imageData.height;
	}
}
