/*
 * Extends Properties with a fixed media name kept apart from the key/value pairs. MeetingService
 * sends the name as a separate entry beside these pairs.
 */
package com.ibm.collaboration.realtime.meeting;

import java.util.Properties;

/**
 * The description of a meeting tool: its media name and the properties the tool's users read.
 */
public class MediaInfo extends Properties {
	private static final long serialVersionUID = 1L;

	private final String mediaName;

	public MediaInfo(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getMediaName() {
		return mediaName;
	}
}
