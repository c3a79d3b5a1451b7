/*
 * Holds a tool's media info, its meeting and its provider name, all fixed at construction by code
 * in this package.
 */
package com.ibm.collaboration.realtime.meeting;

/**
 * The tool the ToolFactory makes: a media info put in a meeting by a provider.
 */
public class CollaborationTool implements Tool {
	private MediaInfo mediaInfo;
	private Meeting meeting;
	private String provider;

	/**
	 * The no-argument constructor leaves all three fields null, for subclasses to use.
	 */
	protected CollaborationTool() {
	}

	CollaborationTool(MediaInfo mediaInfo, Meeting meeting, String provider) {
		this.mediaInfo = mediaInfo;
		this.meeting = meeting;
		this.provider = provider;
	}

	public MediaInfo getMediaInfo() {
		return mediaInfo;
	}

	public Meeting getMeeting() {
		return meeting;
	}

	public String getProvider() {
		return provider;
	}
}
