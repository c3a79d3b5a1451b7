/*
 * Gives one shared clock whose zero is the moment getClock first created it, so all streams stamp
 * against the same start.
 */
package com.ibm.rtc.meetings.recording.utils;

/**
 * The recording's clock: milliseconds since it was first asked for, shared by all streams.
 */
public class StreamingEngineClock {

	private static StreamingEngineClock clock;

	private final long start = System.currentTimeMillis();

	public static synchronized StreamingEngineClock getClock() {
		if (clock == null)
			clock = new StreamingEngineClock();
		return clock;
	}

	public long getTime() {
		return System.currentTimeMillis() - start;
	}
}
