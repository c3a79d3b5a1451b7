// Stand-in for the meeting room framework: a format a recording can be rendered in.
package com.ibm.rtc.meetings.core.recording;

public class RenderingProfile {
	private final String extension, name;
	private final int width, height;

	public RenderingProfile(String extension, int width, int height, String name) {
		this.extension = extension;
		this.width = width;
		this.height = height;
		this.name = name;
	}
}
