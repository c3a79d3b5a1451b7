/*
 * Holds the area's origin and size and derives the grid from them. Example: width 300 gives (300 +
 * 127) / 128 = 3 columns, the last one partly filled.
 */
package com.ibm.collaboration.realtime.appshare;

/**
 * The screen rectangle being shared, cut into a grid of square regions that are captured and sent
 * one by one.
 */
public class CaptureArea {
	/** Side of one region of the grid, in pixels. */
	public static final int REGION_SIZE = 128;

	private int x;
	private int y;
	private int width;
	private int height;

	public CaptureArea() {
	}

	/**
	 * Copies the four values, so later changes to either area do not affect the other.
	 */
	public CaptureArea(CaptureArea area) {
		setArea(area.x, area.y, area.width, area.height);
	}

	public void setArea(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getColumns() {
		// Rounds up; width 256 gives exactly 2 and width 0 gives 0.
		return (width + REGION_SIZE - 1) / REGION_SIZE;
	}

	public int getRows() {
		return (height + REGION_SIZE - 1) / REGION_SIZE;
	}

	public String toString() {
		return "<" + x + "," + y + "> by <" + width + "," + height + ">";
	}
}
