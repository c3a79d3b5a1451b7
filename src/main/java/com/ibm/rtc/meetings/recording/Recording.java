/*
 * Tracks one recording by the user: a renamable name, a storage directory set later, and whether
 * it is running. Turning it on stamps the start time. Every change of state is published as the
 * user's recording attribute through the session's participant list, which is how other
 * participants learn of it.
 */
package com.ibm.rtc.meetings.recording;

import com.ibm.rtc.meetings.participants.Participant;
import com.ibm.rtc.meetings.participants.ParticipantListController;

import java.io.File;

/**
 * A recording of a room made by this user: its name, the directory it is stored in, and its state, which the room
 * sees as the user's "recording" attribute.
 */
public class Recording {

	private String name;
	private final String url;
	private final RecordingController controller;
	private File storagePath;
	private boolean recording;
	private long startTime;
	private long duration;

	public Recording(String name, String url, RecordingController controller) {
		this.name = name;
		this.url = url;
		this.controller = controller;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public File getStoragePath() {
		return storagePath;
	}

	public void setStoragePath(File storagePath) {
		this.storagePath = storagePath;
	}

	/** Starts (the start time is now) or ends the recording, and tells the room through the user's attribute. */
	public void setRecording(boolean recording) {
		this.recording = recording;
		if (recording)
			startTime = System.currentTimeMillis();
		Participant self = ParticipantListController.getController(controller.getSession()).getSelf();
		// The attribute value is the text "true" or "false", which RecordingParticipantList
		// compares against "true".
		self.updateAttributeRequest(RecordingController.RECORDING, String.valueOf(recording), false);
	}

	public long getStartTime() {
		return startTime;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
