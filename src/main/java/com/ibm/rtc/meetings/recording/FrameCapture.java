package com.ibm.rtc.meetings.recording;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.core.recording.FrameEvent;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;

import java.security.InvalidParameterException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class used for the video capture.
 */
public class FrameCapture extends AbstractCapture
{
	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(FrameCapture.class.getName());
	
	
	private NewFrameHandler newFrameHandler = new NewFrameHandler();	

	/** Flag to handle if any frame was recorded. */
	private boolean wasActive=false;

	
	/**
	 * Getter for a frame capture object.
	 * @param session Current session.
	 * @return Frame capture object.
	 */
	public static FrameCapture getFrameCapture(Session session)
	{
		if(logger.isLoggable(Level.FINER))
			logger.entering(FrameCapture.class.getName(),"getFrameCapture", new Object[]{session});
		
		FrameCapture frameCapture = new FrameCapture();
		frameCapture.init(session);
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(FrameCapture.class.getName(),"getFrameCapture",frameCapture);
		
		return frameCapture;
	}
	
	/**
	 * Start a capture
	 */
	public void start()
	{
		if(logger.isLoggable(Level.FINER))
			logger.entering(FrameCapture.class.getName(),"start");
		
		getNotificationCenter().addNotificationListener("RecordingKeyframeEvent", newFrameHandler);
		// Reset on each start, so wasAnythingCaptured reports only frames seen since the latest
		// start.
		wasActive=false;
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(FrameCapture.class.getName(),"start");
	}
	
	/**
	 * Stop a capture
	 */
	public void stop()
	{
		if(logger.isLoggable(Level.FINER))
			logger.entering(FrameCapture.class.getName(),"stop");
		
		getNotificationCenter().removeNotificationListener("RecordingKeyframeEvent", newFrameHandler);
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(FrameCapture.class.getName(),"stop");
	}
	
	

	
	/**
	 * Handle a frame update event.
	 * @param frameEvent Frame event information.
	 */
	protected void recordFrame(FrameEvent frameEvent)
	{
		if(logger.isLoggable(Level.FINER))
			logger.entering(FrameCapture.class.getName(),"recordFrame");
		
		// Frames with zero width or height are dropped silently and do not set wasActive.
		if (frameEvent.getWidth()!=0&&frameEvent.getHeight()!=0)
		{
			// Posts the FrameEvent itself, not a copy, as the capture event.
			getNotificationCenter().notify(new Notification(this, "CaptureEvent", frameEvent));
			if (!wasActive){
				wasActive=true;
			}
		}
		
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(FrameCapture.class.getName(),"recordFrame");
	}
	
	public boolean wasAnythingCaptured()
	{
		return wasActive;
	}
	
	public class NewFrameHandler extends NotificationAdapter
	{
		public void notification(Notification notification)
		{
			// Type is compared by content, so an equal string built elsewhere also passes.
			if (notification.getData() != null && notification.getSender() != null && "RecordingKeyframeEvent".equals(notification.getType()) && (notification.getData() instanceof FrameEvent))
			{
				recordFrame((FrameEvent)notification.getData());
			}
			else
			{
				// Any notification failing the checks, including null data or sender, throws to
				// whoever dispatched it.
				throw new InvalidParameterException();
			}
		}
	}
}
