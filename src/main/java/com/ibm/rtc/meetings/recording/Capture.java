/*
 * Declares a recording source that is initialized with a session and then started and stopped.
 */
package com.ibm.rtc.meetings.recording;

import com.ibm.rtc.meetings.core.Session;

/**
 * Source of what is recorded: while started it posts "CaptureEvent" notifications on the session's notification center.
 */
public interface Capture {

	void init(Session session);

	void start();

	void stop();
}
