package com.ibm.rtc.meetings.recording;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.core.appkit.image.CacheImage;
import com.ibm.rtc.meetings.core.content.Content;
import com.ibm.rtc.meetings.documents.slides.SlidesContent;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class used to for capturing slides.
 */
public class SlidesCapture extends AbstractCapture
{	
	private static final Logger logger = Logger.getLogger(SlidesCapture.class.getName());
	
	private SlideChangeHandler slideChangeHandler = new SlideChangeHandler();
	
	/** Flag handle if any slides were found. */
	private boolean wasActive=false;
	
	
	/**
	 * Getter for a slide capture object.
	 * @param session Current session.
	 * @return Slide capture object.
	 */
	public static SlidesCapture getCapture(Session session)
	{
		if(logger.isLoggable(Level.FINER))
			logger.entering(SlidesCapture.class.getName(),"getCapture", new Object[]{session});
		
		SlidesCapture slidesCapture = new SlidesCapture();
		slidesCapture.init(session);
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(SlidesCapture.class.getName(),"getCapture",slidesCapture);
		
		return slidesCapture;
	}
	
	/**
	 * Start capturing of slides.
	 */
	public void start()
	{
		if(logger.isLoggable(Level.FINER))
			logger.entering(SlidesCapture.class.getName(),"start");
		
		// One handler serves both content notifications; stop must remove it from both or it keeps
		// receiving updates.
		getNotificationCenter().addNotificationListener("ContentUpdated", slideChangeHandler);
		getNotificationCenter().addNotificationListener("ContentActive", slideChangeHandler);
		// Reset on each start so the flag reflects only slides captured since this start.
		wasActive=false;
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(SlidesCapture.class.getName(),"start");
	}
	
	/**
	 * Stop a capture
	 */
	public void stop()
	{
		if(logger.isLoggable(Level.FINER))
			logger.entering(SlidesCapture.class.getName(),"stop");
		
		getNotificationCenter().removeNotificationListener("ContentUpdated", slideChangeHandler);
		getNotificationCenter().removeNotificationListener("ContentActive", slideChangeHandler);
		
		if(logger.isLoggable(Level.FINER))
			logger.exiting(SlidesCapture.class.getName(),"stop");
	}

	/**
	 * Process the capture of a slide "change" - inserts a new image.
	 * @param cacheImage Image used to capture the slide.
	 * @param x Top left corner.
	 * @param y Top left corner.
	 * @param width Width of the captured slide.
	 * @param height Height of the captured slide.
	 */
	protected void addImage(CacheImage cacheImage, int x, int y, int width, int height)
	{
		// Each slide change posts a full image stamped with the current time; the final boolean is
		// passed unchanged to RecordedImage.
		RecordedImage recordedImage = new RecordedImage(cacheImage, x, y, width, height, System.currentTimeMillis(), true);
		postCaptureNotification(new Notification(this,"CaptureEvent",recordedImage));
	}
	
	/**
	 * Class used to handle the slides "change" updates.
	 */
	class SlideChangeHandler extends NotificationAdapter
	{
		public void notification(Notification notification)
		{
			// Assumes both notification types carry a Content; other data throws
			// ClassCastException.
			processContentUpdate((Content)notification.getData());
		}
	}

	/**
	 * Handle a content update - send an update notification.
	 * @param content Content update.
	 */
	protected void processContentUpdate(Content content)
	{		
		// Only active slides content is captured; updates for inactive or other content types are
		// ignored.
		if (content.getType().equals("Slides")&&content.isActive()) {
			SlidesContent slides = (SlidesContent)content;
			
			CacheImage cacheImage = slides.getActivePageImage();
			// The whole page image is recorded at origin 0,0 with its own size, e.g. a 1024x768
			// page gives a 1024x768 region.
			addImage(cacheImage, 0, 0, cacheImage.getWidth(), cacheImage.getHeight());
			if (!wasActive){
				// content.isActive() is already true here, so this sets wasActive to true.
				wasActive=content.isActive();
			}
		}
	}

	public boolean wasAnythingCaptured()
	{
		return wasActive;
	}
}
