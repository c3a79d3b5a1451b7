// Stand-in for the meeting room framework: a frame of the room's shared screen, for the recorder.
package com.ibm.rtc.meetings.core.recording;

import org.eclipse.swt.graphics.ImageData;

public class FrameEvent {
	private ImageData imageData;
	private final long timestamp;
	private byte[] image;

	public FrameEvent(ImageData imageData, long timestamp) {
		this.imageData = imageData;
		this.timestamp = timestamp;
	}

	public void setImageData(ImageData imageData) {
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

	public long getTimestamp() {
		return timestamp;
	}

	/** Makes the pixels as 24-bit RGB bytes, row by row, for getImage. */
	public void generateImageDataArray() {
		byte[] b = new byte[imageData.width * imageData.height * 3];
		int i = 0;
		for (int y = 0; y < imageData.height; y++) {
			for (int x = 0; x < imageData.width; x++) {
				org.eclipse.swt.graphics.RGB rgb = imageData.palette.getRGB(imageData.getPixel(x, y));
				b[i++] = (byte) rgb.red;
				b[i++] = (byte) rgb.green;
				b[i++] = (byte) rgb.blue;
			}
		}
		image = b;
	}

	public byte[] getImage() {
		return image;
	}
}
