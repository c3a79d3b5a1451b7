/*
 * Every tool is built as a CollaborationTool; the private constructor leaves the class with static
 * members only.
 */
package com.ibm.collaboration.realtime.meeting;

/**
 * Makes the tools added to meetings.
 */
public class ToolFactory {
	private ToolFactory() {
	}

	public static Tool createTool(MediaInfo info, Meeting meeting, String provider) {
		return new CollaborationTool(info, meeting, provider);
	}
}
