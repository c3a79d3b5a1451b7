/*
 * Connects a session's capture notifications to an archiver. getArchiveManager builds and
 * initializes a streaming-engine archiver, then registers the manager for "CaptureEvent" on the
 * session's notification center. Each notification's data is routed by its type, and images are
 * turned into frame events first. A volatile flag lets pause and restart, possibly called from
 * another thread, stop the routing without unregistering. close unregisters and then closes the
 * archiver.
 */
package com.ibm.rtc.meetings.recording;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.core.recording.FrameEvent;
import com.ibm.rtccore.Update;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;

import java.io.File;

/**
 * Hands what the captures post ("CaptureEvent" notifications of the session) to the archiver, except while paused.
 */
public class ArchiveManager extends NotificationAdapter {

	private final Session session;
	private final Archiver archiver;
	private volatile boolean paused = false;

	private ArchiveManager(Session session, Archiver archiver) {
		this.session = session;
		this.archiver = archiver;
	}

	/** An archive manager writing with the streaming engine into the working directory. */
	public static ArchiveManager getArchiveManager(Session session, File workingDirectory, boolean recordVideo) {
		Archiver archiver = new StreamingEngineArchiver();
		// Initialized before the listener is added, so no notification reaches an archiver that is
		// not ready.
		archiver.init(session, workingDirectory, recordVideo);
		ArchiveManager manager = new ArchiveManager(session, archiver);
		session.getNotificationCenter().addNotificationListener("CaptureEvent", manager);
		return manager;
	}

	public void notification(Notification notification) {
		// While paused, notifications are dropped, not queued, so nothing captured in that time
		// reaches the recording.
		if (paused)
			return;
		// Data of any type other than the four below is ignored.
		Object data = notification.getData();
		if (data instanceof FrameEvent)
			archiver.archiveFrameEvent((FrameEvent) data);
		else if (data instanceof RecordedImage)
			archiver.archiveFrameEvent(((RecordedImage) data).toFrameEvent());
		else if (data instanceof RecordedAudio)
			archiver.archiveAudioEvent((RecordedAudio) data);
		else if (data instanceof Update)
			archiver.archiveControlEvent((Update) data);
	}

	public void pauseArchiving() {
		paused = true;
	}

	public void restartArchieving() {
		paused = false;
	}

	/** Stops listening and closes the recording. */
	public void close() {
		// Unregistering first means nothing is routed to the archiver once it is closing.
		session.getNotificationCenter().removeNotificationListener("CaptureEvent", this);
		archiver.close();
	}
}
