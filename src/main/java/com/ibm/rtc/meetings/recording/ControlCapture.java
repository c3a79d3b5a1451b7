package com.ibm.rtc.meetings.recording;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtccore.Update;
import com.ibm.rtccore.event.RtcControllerEvent;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationListener;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Relays every "Update" notification from the session as a "CaptureEvent" while started.
 */
public class ControlCapture extends AbstractCapture
{
	private static final Logger logger = Logger.getLogger(ControlCapture.class.getName());
	
	
	private UpdateHandler updateHandler = new UpdateHandler();
	
	
	/**
	 * Getter for a control capture.
	 * @param session Current Session.
	 * @return Control capture object.
	 */
	public static ControlCapture getCapture(Session session)
	{
		if(logger.isLoggable(Level.FINER))
			logger.entering(ControlCapture.class.getName(),"getCapture", new Object[]{session});
		
		ControlCapture controlCapture = new ControlCapture();
		controlCapture.init(session);
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(ControlCapture.class.getName(),"getCapture",controlCapture);
		
		return controlCapture;
	}

	/**
	 * Start capturing of control updates.
	 */
	public void start()
	{
		if(logger.isLoggable(Level.FINER))
			logger.entering(ControlCapture.class.getName(),"start");
		
		// The same handler instance is added here and removed in stop, so stop only detaches what
		// start attached.
		getNotificationCenter().addNotificationListener("Update", updateHandler);	
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(ControlCapture.class.getName(),"start");
	}
	
	/**
	 * Stop a capture
	 */
	public void stop()
	{
		if(logger.isLoggable(Level.FINER))
			logger.entering(ControlCapture.class.getName(),"stop");
		
		getNotificationCenter().removeNotificationListener("Update", updateHandler);
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(ControlCapture.class.getName(),"stop");
	}
	
	
	/**
	 * Send an update notification containing the capture control content update.
	 * @param update Control content update.
	 */
	protected void processControlUpdate(Update update)
	{
		postCaptureNotification(new Notification(this, "CaptureEvent", update));
	}
	
	/**
	 * Class used to handle incoming updates.
	 *
	 */
	class UpdateHandler implements NotificationListener
	{
		public void notification(Notification notification)
		{
			// Assumes every "Update" notification carries an RtcControllerEvent; any other data
			// type throws ClassCastException.
			processControlUpdate(((RtcControllerEvent)notification.getData()).getUpdate());
		}
	}
	
}
