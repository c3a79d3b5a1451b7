// Stand-in for the meeting room client library's image of one region of a share that a passive viewer pulled: its
// place and the image, made from the region's image file when first asked for.
package com.ibm.rtc.meetings.appshare.viewerpull;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class ShareImage {
	private final int x, y;
	private final ImageData data;
	private Image image;

	public ShareImage(int x, int y, byte[] imageFile) {
		this.x = x;
		this.y = y;
		data = new ImageData(new ByteArrayInputStream(imageFile));
	}

	public synchronized Object getImage() {
		if (image == null)
			image = new Image(Display.getDefault(), data);
		return image;
	}

	public int getXOffset() {
		return x;
	}

	public int getYOffset() {
		return y;
	}

	public int getWidth() {
		return data.width;
	}

	public int getHeight() {
		return data.height;
	}

	/** Releases the image. */
	public synchronized void clearImageCaches() {
		if (image != null)
			image.dispose();
		image = null;
	}
}
