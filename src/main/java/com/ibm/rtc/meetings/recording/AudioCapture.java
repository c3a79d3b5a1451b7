package com.ibm.rtc.meetings.recording;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.participants.Participant;
import com.ibm.rtc.meetings.participants.ParticipantListController;
import com.ibm.rtc.meetings.telephony.ui.AVController;
import com.ibm.rtccore.notificationcenter.Notification;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class used for the audio capture.
 */
public class AudioCapture extends AbstractCapture
{
	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(AudioCapture.class.getName());
	
	
	/** Flag to handle if any audio was recorded. */
	private boolean wasActive=false;

	
	/**
	 * Getter for an audio capturer
	 */
	public static AudioCapture getAudioCapture(Session session)
	{
		// Each call builds a fresh capture, so the wasActive flag starts false for every new
		// instance.
		AudioCapture audioCapture = new AudioCapture();
		audioCapture.init(session);
		return audioCapture;
	}
	
	/**
	 * Start a capture
	 */
	public void start()
	{
		if (logger.isLoggable(Level.FINE))
            logger.fine("AUDIO CAPTURER START");
        
		
		// start audio per call using AVController
		init();
		
		AVController activeCallController = AVController.getController(getSession());
		boolean callActive = false;
		
		// check whether the current user is in the call
		// If yes, start capturing audio.

		
		// this is the userName
        Session s = getSession();
        String userId = s.getUserName();

		// This lookup is by user name and p is dereferenced without a check, so a user missing
		// from the participant list ends start with an exception.
		Participant p = ParticipantListController.getController(getSession()).getParticipantByName(userId);
		ParticipantInternal call = null;
		if (p.getSametimePersonObject() != null)
		{
			// A call participant for the user's contact id means the user is in the active call;
			// null means no call, and nothing is recorded.
			call = activeCallController.getCallParticipant(p.getSametimePersonObject().getContactId());
			if (logger.isLoggable(Level.FINE) && call!=null)
			{
				logger.fine(call.getPerson().getDisplayName());
				logger.fine(s.getUserDisplayName()+" "+s.getUserName());
			}
		} else {
			logger.severe("participant.getSametimePersonObject() is null! - no sound will be recorded further");
			// Returning here skips the audio event, so wasAnythingCaptured stays false for this
			// start.
			return; // no sound will be recorded further
		}

		// a call participant for the current user means an active call
		if (call!=null)
		{
			callActive = true;
		}
		
		if (callActive)
		{
			startRecording();
		}
			
	}
	
	/**
	 * Init capture
	 */
	public void init()
	{		
		
	}
	
	/**
	 * Stop a capture
	 */
	public void stop()
	{
		if (logger.isLoggable(Level.FINE))
            logger.fine("AUDIO STOP CAPTURERS - stop recording...");
        
		// recording is initiated during the start
		// stop recording
		
		// Flush & close the buffer
		try {
			// The stream is a static field shared through StreamingEngineArchiver; closing it here
			// affects every user of that field, and it stays non-null after close.
			BufferedOutputStream bos = StreamingEngineArchiver.bos;
			if(bos != null)
			{
				logger.fine("$$$ JUST FLUSHED");

				bos.flush();
				bos.close();
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, e.getMessage());
		}

				
		 // The AV controller is looked up under a different id from the one
		 // AVController.getController uses in start.
		 AVController activeCallController = (AVController)getSession().getController("com.ibm.rtc.meetings.telephony.ui.participants");
			
		 final String callId = activeCallController.getCallId();
		 Call call=CallHandler.getCall(callId);
	       
	        try {
	            // Recording is stopped only when the call exists and is still active; other
	            // failures are logged as warnings and never propagated.
	            if( call!=null && call.isActive()){
	                call.stopRecording();
	                
	                if (logger.isLoggable(Level.FINE))
	                	logger.fine("STOPPED AUDIO USING TELEPHONY "+callId); 
	            }
	        } catch (TelephonyServiceException e) {
				logger.log(Level.WARNING,e.getMessage());
			}catch (Exception e) {
				logger.log(Level.WARNING,e.getMessage());
			}
	}
	
	
	


	
	/**
	 * Start the recording - insert an AudioEvent
	 */
	protected void startRecording() 
	{
        if (logger.isLoggable(Level.FINE))
            logger.fine("START RECORDING - SENT AUDIO EVENT");
		
        // Posts one audio event stamped with the start time; no audio data is carried, only the
        // moment recording began.
        RecordedAudio audioEvent = new RecordedAudio(System.currentTimeMillis());
		postCaptureNotification(new Notification(this,"CaptureEvent",audioEvent));
		// wasActive is never reset, so once true it stays true for the life of this instance.
		if (!wasActive){
			wasActive=true;
		}
	}
	
	public boolean wasAnythingCaptured()
	{
		return wasActive;
	}


	
}
