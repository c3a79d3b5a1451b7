/*
 * A meeting tool exposes its media description, its owning meeting and its provider name.
 */
package com.ibm.collaboration.realtime.meeting;

/**
 * A tool of a meeting (a shared screen, ...), described by its media info.
 */
public interface Tool {
	MediaInfo getMediaInfo();

	Meeting getMeeting();

	String getProvider();
}
