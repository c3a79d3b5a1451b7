// Stand-in for the meeting room client library's size (of the shared area).
package com.ibm.rtc.meetings.core.util;

public class Size {
	private final int width, height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
