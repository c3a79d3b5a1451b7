/*
 * Marks, by its timestamp, the moment from which audio is recorded.
 */
package com.ibm.rtc.meetings.recording;

/**
 * Capture event: the call's audio is recorded from this time on.
 */
public class RecordedAudio {

	private final long timestamp;

	public RecordedAudio(long timestamp) {
		this.timestamp = timestamp;
	}
}
