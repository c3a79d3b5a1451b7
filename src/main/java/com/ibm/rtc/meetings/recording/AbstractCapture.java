package com.ibm.rtc.meetings.recording;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationCenter;

/**
 * Basic capture functionality.
 */
public abstract class AbstractCapture implements Capture 
{
	/** Current session. */
	private Session session = null;
	
	/**
	 * Initializes the capture.
	 * @param session Current session.
	 */
	public void init(Session session)
	{
		// Every other accessor depends on this session, so init must run before any notification
		// or controller lookup is made.
		this.session = session;
	}
	
	/**
	 * Getter for notification center used to send capture events.
	 * @return Notification center used for capture events.
	 */
	public NotificationCenter getNotificationCenter()
	{
		// The notification center is taken from the session on each call and never cached, so it
		// follows whatever the session returns.
		return getSession().getNotificationCenter();
	}
	
	/**
	 * Post a new notification onto the notification center used for capture events.
	 * @param notification
	 */
	protected void postCaptureNotification(Notification notification)
	{
		getNotificationCenter().notify(notification);
	}
	
	/**
	 * Getter for the recording controller.
	 * @return Recording controller.
	 */
	protected RecordingController getRecordingController()
	{
		// The cast throws ClassCastException if the controller registered under this id is not a
		// RecordingController, and a null session fails here too.
		return (RecordingController)getSession().getController("com.lotus.sametime.meetings.recording");
	}
	
	/**
	 * Getter for current session.
	 * @return Current session.
	 */
	public Session getSession()
	{
		return session;
	}
}
