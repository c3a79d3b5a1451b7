/*
 * Holds one grid cell's row, column and pixel rectangle, and on request has the capturer produce
 * that rectangle's image as an update tagged png.
 */
package com.ibm.collaboration.realtime.appshare.host;

import com.ibm.sametime.appshare.model.LightweightCapturer;

/**
 * One changed region of the grid, captured into a screen update when asked.
 */
public class Region {
	private final LightweightCapturer capturer;
	private final int row;
	private final int column;
	private final int x;
	private final int y;
	private final int width;
	private final int height;

	public Region(LightweightCapturer capturer, int row, int column, int x, int y, int width, int height) {
		this.capturer = capturer;
		this.row = row;
		this.column = column;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Update getUpdate() {
		// The capture happens in this call, so the image shows the screen as it is now, not as it
		// was when the cell was found changed. A null image from the capturer gives a null update,
		// which callers must check.
		byte[] image = capturer.getImageUpdate(x, y, width, height, false);
		return image == null ? null : new Update(image, row, column, x, y, width, height, "png");
	}
}
