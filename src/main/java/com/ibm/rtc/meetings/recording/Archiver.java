/*
 * Declares the recording sink: init it once with the session, working directory and video choice,
 * then archive audio, control and frame events, and close it at the end.
 */
package com.ibm.rtc.meetings.recording;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.core.recording.FrameEvent;
import com.ibm.rtccore.Update;

import java.io.File;

/**
 * Writes what the captures post into a recording in the working directory.
 */
public interface Archiver {

	void init(Session session, File workingDirectory, boolean recordVideo);

	void archiveAudioEvent(RecordedAudio audioChunk);

	void archiveControlEvent(Update controlEvent);

	void archiveFrameEvent(FrameEvent frameEvent);

	void close();
}
