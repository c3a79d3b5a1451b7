/*
 * Drives local meeting recording for a session. In init it registers notification listeners and a
 * telephony incoming-call handler, and in start it reads the recording preferences and the room
 * name. It then creates, starts, finalizes and saves recordings. Each recording is stored under
 * base/MeetingRecordings/room/, and startRecording attaches an ArchiveManager plus control, frame,
 * slide and audio capturers that finalizeRecording later stops and closes. stop asks the user on
 * the UI thread whether to keep the active recording, then either finalizes it and runs the
 * save-location flow in stopDialogs, or deletes the file that recordingFileExists located.
 * Participant attribute changes named recording and paused become system messages, and the static
 * stopped and paused flags are shared with the call listener and any other instance.
 */
package com.ibm.rtc.meetings.recording;

import com.ibm.collaboration.realtime.telephony.AbstractCallListener;
import com.ibm.collaboration.realtime.telephony.AbstractIncomingCallHandler;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.IncomingCallHandler;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.event.IncomingCallEventInternal;
import com.ibm.rtc.meetings.core.AbstractController;
import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.core.events.SystemNotification;
import com.ibm.rtc.meetings.core.recording.RenderingProfile;
import com.ibm.rtc.meetings.documents.AttachmentController;
import com.ibm.rtc.meetings.participants.Attribute;
import com.ibm.rtc.meetings.participants.AttributeChangeNotification;
import com.ibm.rtc.meetings.participants.Participant;
import com.ibm.rtc.meetings.participants.ParticipantListController;
import com.ibm.rtc.meetings.recording.preferences.RecordingPreferenceInitializer;
import com.ibm.rtc.meetings.recording.preferences.RecordingPreferenceUtil;
import com.ibm.rtc.meetings.recording.strings.Errors;
import com.ibm.rtc.meetings.recording.strings.LogMessages;
import com.ibm.rtc.meetings.recording.strings.Messages;
import com.ibm.rtc.meetings.recording.ui.RecordingErrorDialog;
import com.ibm.rtc.meetings.recording.ui.RecordingSaveLocationDialog;
import com.ibm.rtc.meetings.recording.utils.FileUtils;
import com.ibm.rtc.meetings.telephony.ui.AVController;
import com.ibm.rtc.meetings.ui.MeetingsUIPlugin;
import com.ibm.rtc.meetings.ui.dialogs.MeetingMessageDialog;
import com.ibm.rtc.meetings.util.RecordingFileStringNormalizer;
import com.ibm.rtccore.Update;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

public class RecordingController extends AbstractController {

    private static final Logger logger = Logger.getLogger(RecordingController.class.getName());
    

    /*
     * Applies the first level found up the logger chain to all root handlers
     */
    private static void setHandlerLevel() {
   	  // Checks this logger, then its parent, then its grandparent, and takes the first non-null
   	  // level; if all three are null the root handlers keep their current levels.
   	  Level logLevel = logger.getLevel();
   	  
   	  if (logLevel == null) { 
   		  logLevel = logger.getParent().getLevel(); 
   		  if (logLevel == null) { 
   			logLevel = logger.getParent().getParent().getLevel();
   		  }
   	  }
   	  if (logLevel != null) {

   		  // The empty name selects the root logger, so every handler attached there receives the
   		  // level.
   		  Handler[] handlers = Logger.getLogger( "" ).getHandlers();
   		  for ( int hix = 0; hix < handlers.length; hix++ ) {
   			  Handler h = handlers[hix];
   			  h.setLevel(logLevel);
   		  }
   	  }
    }


    /**
     * Participant attribute names; RecordedSessionHandler compares their values against the
     * strings true and false.
     */
    public static final String RECORDING = "recording";	
	public static final String PAUSED = "paused";

    
	public static final String CONTROLLER_ID = "com.lotus.sametime.meetings.recording";

	/**
	 * Non-null from startRecording until finalizeRecording; while it is set, startRecording
	 * ignores new recordings and archiveManager belongs to it.
	 */
	private Recording activeRecording = null;
    private ArchiveManager archiveManager = null;
    private ControlCapture controlCapture = null;
    private FrameCapture frameCapture = null;
    private SlidesCapture slidesCapture = null;
    private AudioCapture audioCapture = null;
    /**
     * Stays null until createSupportedRenderingProfileList runs, so the getter returns null before
     * that.
     */
    private List supportedRenderingProfileList = null;
    private String recordingBasePath = null;
    private boolean rendering = false;

    /*
     * Variables for prefernce page settings
     */
    private boolean recordVideo;
    private boolean adjustRecPref;
    private boolean uploadRecording;
    /**
     * Set by RTCConnectionEventHandler when a ConnectionFailed notification arrives; stop reads it
     * to pick the disconnected wording and resets it to false.
     */
    private boolean disconnected;
    private String recordingSpace;
    private RecordingPreferenceInitializer init = null;
    private AttachmentController attachmentController= null;

    /**
     * Static, so it is shared by every controller instance; finalizeRecording sets it and
     * startRecording clears it, and MyCallListener won't start audio capture while it is true.
     */
    public static boolean stopped = false;
    /**
     * Incremented by every startRecording call and decremented by every finalizeRecording call,
     * whether or not a recording was active at the time.
     */
    public static int noOfAvtiveRecordings = 0;
    /**
     * Set as a side effect of recordingFileExists to the directory entry that matched; stop and
     * stopDialogs act on this file rather than on the storage path itself.
     */
    private File movieRecording = null;
    /**
     * Counts warnings shown by RecordedSessionHandler; only a qualifying change seen while it is
     * zero opens the dialog.
     */
    private int shownWarning = 0;

    /**
     * Registered in init and removed in stop; it stays null, like cm, if the telephony service
     * could not create a call manager.
     */
    private IncomingCallHandler incomingCallHandler;

    private CallManager cm;

	public static final float EXPORT_COMPLETE = 1.0f;
	
	// used to build the directory chain a recording is stored in
	private String roomDisplayName = null;
	/**
	 * Last directory built by recordingPathFormat, kept without accent removal.
	 */
	private String originalBasePath = null;
	/**
	 * Recording name as generated, before accent removal; stopDialogs uses it as the target file
	 * name when copying.
	 */
	private String originalRecordingName = null;
    
    public RecordingController() {
		super(CONTROLLER_ID);
		
	}
	
	
	@Override
	public void init(Session session) {
		super.init(session);

		// Each AttributeChanged notification carries a list of AttributeChangeNotification
		// objects, which RecordedSessionHandler turns into system messages and the
		// recorded-session warning.
		getSession().getNotificationCenter().addNotificationListener(
				"AttributeChanged",
				new RecordedSessionHandler(getSession()));
		
		
		/*
		 * Add to the notification processor a notification handler for the RTC connection event
		 */
		getSession().getNotificationCenter().addNotificationListener("ConnectionFailed",
				new RTCConnectionEventHandler());

        // A TelephonyServiceException is only printed and cm stays null; stop checks for that
        // before removing the handler.
        try {
			cm = CallFactory.getInstance().createCallManager();
			incomingCallHandler = new MyIncomingHandler();
	        cm.addIncomingCallHandler(incomingCallHandler);
		
		} catch (TelephonyServiceException e) {
			e.printStackTrace();
		}
		
		

		logger.fine("***** REGISTERED MY LISTENERS ******");
	}
	
    
    
    public void stop() {
    	
    	// With no active recording there is nothing to ask, but the call handler below is still
    	// removed.
    	if( activeRecording != null ) {
    		// The wording depends on whether a ConnectionFailed notification was seen; the flag is
    		// reset so the next stop uses the normal question.
    		if(disconnected == true){
    			disconnected = false;
    			// The dialog runs later on the UI thread, so activeRecording is read when the
    			// runnable executes, not when stop is called.
    			Display.getDefault().asyncExec(new Runnable(){
    				public void run(){
    					MessageDialog dialog = new MessageDialog(					
    					Display.getDefault().getActiveShell(),
    					Messages.disconnectedHeader, 
    					MeetingsUIPlugin.getDefault().getImage("ImageMeetingsIcon16"),
    					Messages.disconnectedLabel,
    					MessageDialog.QUESTION, 
    					new String[] {Messages.button_OK, Messages.button_No },
    					0);
    					int result = dialog.open();
    					// Button 0 is OK and keeps the recording; No, or closing the dialog
    					// (result -1), discards it.
    					if( result == 0) {	
    						// The reference is taken first because finalizeRecording sets
    						// activeRecording to null, and stopRecording needs the recording to
    						// check captures and open the save flow.
    						Recording record = activeRecording;
    						finalizeRecording( activeRecording, true); 
    						stopRecording( record );
    					}else{
    						/*
    						 * because we declined to save, delete the recording file
    						 * and reset for next recording
    						 */
    						String recordedFile = activeRecording.getStoragePath().toString();
    						// The path was read on the previous line because finalizeRecording
    						// clears activeRecording; passing true skips the final duration
    						// update.
    						finalizeRecording( activeRecording, true);
    						
    						// recordingFileExists also sets movieRecording to the matching file,
    						// and that file is the one deleted.
    						if( recordingFileExists( recordedFile ) && movieRecording != null )
    							FileUtils.deleteRecording( movieRecording.toString());
    					}
    				}
    			});
    		}else{
    			// Same flow as the disconnected case, with save-or-cancel wording; Cancel or
    			// closing the dialog discards the file.
    			Display.getDefault().asyncExec(new Runnable(){
    				public void run(){	
    					MessageDialog dialog = new MessageDialog(					
    					Display.getDefault().getActiveShell(),
    					Messages.doYouWishToSaveRecHeader, 
    					MeetingsUIPlugin.getDefault().getImage("ImageMeetingsIcon16"),
    					Messages.doYouWishToSaveRecLabel,
    					MessageDialog.QUESTION, 
    					new String[] {Messages.button_OK, Messages.button_Cancel },
    					0);
    					int result = dialog.open();
    					if( result == 0) {	

    						Recording record = activeRecording;
    						finalizeRecording( activeRecording, true); 
    						stopRecording( record );
    					}else{
    						/*
    						 * because we declined to save, delete the recording file
    						 * and reset for next recording
    						 */
    						String recordedFile = activeRecording.getStoragePath().toString();
    						finalizeRecording( activeRecording, true);

    						if( recordingFileExists( recordedFile ) && movieRecording != null )
    							FileUtils.deleteRecording( movieRecording.toString());
    					}
    				}				
    			});
    		}
    	}
    	// The incoming call handler is removed whether or not a recording was active, and both
    	// telephony fields are then cleared so a later stop skips this step.
    	try{
    		if ( cm != null){
    			cm.removeIncomingCallHandler(incomingCallHandler);
    			
    		}
    	}catch(TelephonyServiceException ex){
    		logger.log( Level.SEVERE, "COULD NOT REMOVE THE INCOMING CALL HANDLER: "+ex.getMessage());
    		ex.printStackTrace();
    	}
    	cm = null;
    	incomingCallHandler = null;
    	
    }
    @Override
    public void start() {
		if(logger.isLoggable(Level.FINEST)){
			logger.log(Level.FINEST, LogMessages.Method_Entry, RecordingController.class.getName()+".start()");
		}
    	super.start();
    	new RecordingParticipantList().init(getSession());
    	initialiseRecordingPreferences();
    	// recordingPathFormat appends this name when it builds storage directories, so start must
    	// run before createLocalRecording.
    	roomDisplayName = getSession().getSpaceDisplayName();
    	// slashes in the room name would create extra directory levels
    	if (roomDisplayName.contains("/"))
    		roomDisplayName = roomDisplayName.replace('/', '_');
		if(logger.isLoggable(Level.FINEST)){
			String methodName = RecordingController.class.getName()+".start()";
			logger.log(Level.FINEST, LogMessages.Method_Exit, methodName);
		}
    }

    /**
     * Handles AttributeChanged notifications. Each change becomes a system message, and the first
     * time someone starts or resumes recording while this user has no recording attribute, the
     * user is warned that the session is being recorded.
     */
    class RecordedSessionHandler extends NotificationAdapter {

		private Shell shell = null;

		private Session session = null;
		
    	public RecordedSessionHandler(Session session) {
    		this.session = session;
    	}
		
		public void notification(Notification notification) {
			if( logger.isLoggable(Level.FINEST) ) {
				logger.log( Level.FINEST, LogMessages.Method_Entry, RecordingController.class.getName()+".notification()");
			}
			// The data is a list of AttributeChangeNotification; an empty list produces nothing.
			List list = (List) notification.getData();
			for (int i = 0; i < list.size(); i++) {
                AttributeChangeNotification attrNotification = (AttributeChangeNotification) list.get(i);
                Attribute attr = attrNotification.getChangedAttribute();
				handleAttributeChanged(attrNotification.getParticipant(), attr);
				// Both cases mean someone is actively recording: a recording attribute set to
				// true, or a paused attribute set back to false.
				if (shownWarning == 0)
					if ((attr.getName().equals(RECORDING) && attr.getValue().equals("true")) ||
							(attr.getName().equals(PAUSED) && attr.getValue().equals("false"))) {
						 
						Participant me = ((ParticipantListController)session.getController("com.lotus.sametime.meeting.participants")).getSelf();
						// True only when the local user's attributes lack the recording key, so
						// the recording belongs to someone else; a user whose attributes already
						// hold the key is not warned.
						boolean recorded = !me.getAttributes().containsKey(RecordingController.RECORDING) ? true : false;
						if (recorded == true) {
							handleRecordedSession(session);
							// clear our own recording attribute
							me.updateAttributeRequest(RecordingController.RECORDING, "", false);
							// Once the counter is above zero, this controller shows no further
							// warnings.
							shownWarning++;
						}
					}
            }
			if(logger.isLoggable(Level.FINEST)){
				logger.log(Level.FINEST, LogMessages.Method_Exit, RecordingController.class.getName()+".notification()");
			}
		}
        
        /**
         * Turns one attribute change into a system message sent under the participant's name;
         * values other than the strings true and false, such as the empty string used to clear an
         * attribute, produce no message.
         */
        private void handleAttributeChanged(final Participant participant, Attribute attr) {
        	String key = attr.getName();
        	Object val = attr.getValue();
        	if ("recording".equals(key)) {
        		if (Boolean.TRUE.toString().equals(val)) {
        			SystemNotification notification = createSystemNotification(participant.getName(), NLS.bind(Messages.startedRecording, participant.getDisplayName()), System.currentTimeMillis());
        			getSession().getNotificationCenter().notify(participant.getName(), "createSystemMessage", notification);
        		}
        		else if (Boolean.FALSE.toString().equals(val)) {
        			// Checked so the stop message can add that other participants are still
        			// recording.
        			Boolean othersRecording = RecordingParticipantList.areOtherParticipantsRecording( session );
        			String message = NLS.bind(Messages.stoppedRecording, participant.getDisplayName());
        			if( othersRecording )
        				message = NLS.bind(Messages.othersStillRecording, message);
        			SystemNotification notification = createSystemNotification(participant.getName(), 
        					message, 
        					System.currentTimeMillis());
        			getSession().getNotificationCenter().notify(participant.getName(), "createSystemMessage", notification );
        			// A participant who stopped recording has its paused attribute reset to empty,
        			// which this method ignores when that change arrives.
        			participant.updateAttributeRequest(PAUSED, "", false );
        		}
        	}
        	else if ("paused".equals(key)) {
        		if (Boolean.TRUE.toString().equals(val)) {
        			Boolean othersRecording = RecordingParticipantList.areOtherParticipantsRecording( session );
        			String message = NLS.bind(Messages.pausedRecording, participant.getDisplayName());
        			if( othersRecording )
        				message = NLS.bind(Messages.othersStillRecording, message);
        			SystemNotification notification = createSystemNotification(participant.getName(), 
        					message,
        					System.currentTimeMillis());
        			getSession().getNotificationCenter().notify(participant.getName(), "createSystemMessage", notification );
        		}
        		else if (Boolean.FALSE.toString().equals(val)) {
        			SystemNotification notification = createSystemNotification(participant.getName(), NLS.bind(Messages.resumedRecording, participant.getDisplayName()), System.currentTimeMillis());
        			getSession().getNotificationCenter().notify(participant.getName(), "createSystemMessage", notification);
        		}
        	}
        }
    }

    protected SystemNotification createSystemNotification(String participant, String message, long time) {
    	return new SystemNotification(participant, message , time);
	}

	/**
	 * Queues the recorded-session warning on the UI thread and returns at once, so the exit line
	 * is logged before the user answers.
	 */
	protected static void handleRecordedSession(final Session session) {
		if( logger.isLoggable(Level.FINEST)){
			logger.log(Level.FINEST, LogMessages.Method_Entry, RecordingController.class.getName()+".handleRecordedSession()");
		}
		Display.getDefault().asyncExec(new Runnable(){

			public void run() {
				// The session context is cast to the workbench window; its shell is what gets
				// closed.
				final Shell shell = ((IWorkbenchWindow)session.getContext()).getShell();
				// Result 0 (OK to continue) keeps the meeting open; the other button, or closing
				// the dialog, closes the meeting window.
				if( new MeetingMessageDialog(
						Display.getDefault().getActiveShell(),
						Messages.existingRecordingDialog_Header,
						MeetingsUIPlugin.getDefault().getImage("ImageMeetingsIcon16"),
						NLS.bind(Messages.existingRecordingDialog_template, Messages.existingRecordingDialog_text, Messages.existingRecordingDialog_label_OKToContinue),
						MessageDialog.QUESTION,
						new String[]{Messages.button_OK, Messages.existingRecordingDialog_button_Canel},
						0,
						16384).open() == 0)
				{
					return;
				}	

				shell.close();

			}
		});
		if( logger.isLoggable(Level.FINEST)){
			logger.log(Level.FINEST, LogMessages.Method_Exit, RecordingController.class.getName()+".handleRecordedSession()");
		}
	}
    
    /**
     * Runs the preference initializer before reading, then falls back to its initial location when
     * the stored base path is null or empty.
     */
    private void initialiseRecordingPreferences() {
		init = new RecordingPreferenceInitializer();
		init.initializeDefaultPreferences();
		recordingSpace = getSession().getSpaceDisplayName();
		recordingBasePath = RecordingPreferenceUtil.getRecLocalFileLocation();
		if(recordingBasePath == null || recordingBasePath.equals("")){
			if(logger.isLoggable(Level.FINER)){
				logger.log(Level.FINER, NLS.bind(LogMessages.empty_Preferences,recordingBasePath));
			}
			recordingBasePath = RecordingPreferenceInitializer.getInitialRecLocation();
		}else {
			if(logger.isLoggable(Level.FINER)){
				logger.log(Level.FINER, NLS.bind(LogMessages.non_Empty_Preferences, recordingBasePath));
			}
		}
    
		recordVideo = RecordingPreferenceUtil.isRecVideo();
		adjustRecPref = RecordingPreferenceUtil.isRecAdjustPref();
		// Upload is switched off each time preferences are read here.
		uploadRecording = false;
	}
    
	/**
	 * Uses a timestamped name from getNextRecordingName; the storage directory exists before the
	 * recording is returned.
	 */
	public Recording createLocalRecording() {
       return createLocalRecording( getNextRecordingName() );
    }

    public Recording createLocalRecording(String urlString) {
    	// The same string is passed as both constructor arguments; addRecording then creates the
    	// directory and may rewrite the name without accents.
    	Recording newRecording = new Recording( urlString, urlString, this );
    	addRecording(newRecording);
    	return newRecording;
    }

    public void startRecording( Recording recording ) {
    	if( logger.isLoggable(Level.FINEST)){
    		logger.log(Level.FINEST, LogMessages.Method_Entry, RecordingController.class.getName()+".startRecording()"+ " : "+ recording.getName());
    	}
    	// A second call while a recording is active changes nothing except the counter below.
    	if( activeRecording == null ) {
    		activeRecording = recording;
    		activeRecording.setRecording(true);
    		// The archive manager writes to this recording's storage path and is told whether to
    		// record video, from the preference read in start.
    		archiveManager = ArchiveManager.getArchiveManager(getSession(), recording.getStoragePath(), recordVideo); 
    		// Capturers start after the archive manager exists; finalizeRecording stops them
    		// through stopCapturers.
    		createCapturers();
    		stopped = false;
    		// The content controller is asked to refresh the active content, and
    		// updateActiveRecording then publishes the recording with its current duration.
    		getSession().getContentController().updateActiveContentRequest();
    		updateActiveRecording();
    	}
    	if(logger.isLoggable(Level.FINEST)){
    		logger.log(Level.FINEST, LogMessages.Method_Exit, RecordingController.class.getName()+".startRecording()");
    	}
    	noOfAvtiveRecordings++;
    }

    /**
     * Acts on activeRecording; when no recording is active, only the counter below changes.
     */
    public void finalizeRecording( Recording recording, boolean ignoreErrorsAndCancelled ) {
    	if( activeRecording != null ) {
    		activeRecording.setRecording(false);
    		stopped = true;
    		stopCapturers();
    		// Closed and cleared, so later pauseRecording and restartRecording calls only change
    		// the flag.
    		archiveManager.close(); 
    		archiveManager = null;
    		// updateActiveRecording reads activeRecording, so it must run before the field is
    		// cleared.
    		if( ! ignoreErrorsAndCancelled)
    			updateActiveRecording();
    		activeRecording = null; 
    	} 
    	noOfAvtiveRecordings--;
    }

    public void stopRecording( Recording recording ) {
    	if( logger.isLoggable(Level.FINEST)){
    		logger.log(Level.FINEST, LogMessages.Method_Entry, RecordingController.class.getName()+".stopRecording()"+" : "+ recording.getName());
    	}
    	// A null recording shows no dialog at all.
    	if (recording == null) {
    		//just break out as we are in a error case here
    	} else {
			// The capturers are still referenced after finalizeRecording, so their
			// wasAnythingCaptured results are read here; when nothing was captured, only an
			// information dialog appears and the file is left as it is.
			if( wereCapturersUtilized() ){
				String recordedFile = recording.getStoragePath().toString();
				stopDialogs(recordedFile);
			}else{
				Display.getDefault().asyncExec(new Runnable(){
					public void run(){
						MessageDialog md = new MessageDialog(					
								Display.getDefault().getActiveShell(),
								Messages.noContentDialogHeader, 
								MeetingsUIPlugin.getDefault().getImage("ImageMeetingsIcon16"),
								Messages.noContentDialogLabel,
								MessageDialog.INFORMATION, 
								new String[] {Messages.button_OK },
								0);
						md.open();
					}
				});
			}
		}
    	if(logger.isLoggable(Level.FINEST)){
    		logger.log(Level.FINEST, LogMessages.Method_Exit, RecordingController.class.getName()+".stopRecording()");
    	}

    }

    /**
     * Splits the path at its last separator and scans that directory's entries from last to first
     * for one whose name contains the recording name; for example, storage path Room/Room_X
     * matches an entry Room_X.mov. The first match is kept in movieRecording.
     */
    private boolean recordingFileExists( String recordedFile ) {
    	Boolean exists = false;
    	String recordedFileNew = recordedFile;
    	String RecordingFilePathToOpen = recordedFileNew.substring(0, recordedFileNew.lastIndexOf(File.separator));
    	String RecordingFileNameToOpen = recordedFileNew.substring(recordedFileNew.lastIndexOf(File.separator)+1);
    	File dir = new File(RecordingFilePathToOpen);
    	String[] filePaths = dir.list();
    	for(int i = (filePaths.length)-1; i >= 0; i--){
    		if( filePaths[i].contains(RecordingFileNameToOpen) ) {
    			exists = true;
    			movieRecording = new File( RecordingFilePathToOpen + File.separator + filePaths[i] );
    			break; // assuming there will be only one recording
    		}
    	}
    	return exists;
    }
    

    /**
     * Runs the save-location flow for a recording file. After every validation error or declined
     * delete it calls itself again to re-prompt, and it shows an error dialog when no matching
     * file is found.
     */
    private void stopDialogs( final String recordedFile ) {
    	
    	final String recordedFileNew = recordedFile;
    	
    	// recordingFileExists refreshes movieRecording, whose path is captured below before the
    	// dialog runs later; if the file exists but the show-location preference is off, nothing
    	// is shown and the file stays in place.
    	if( recordingFileExists( recordedFile ) && RecordingPreferenceUtil.isRecShowLocDialog() ){

    			final String movieRecName = movieRecording.getPath();
				Display.getDefault().asyncExec(new Runnable(){
				
					public void run(){
		                RecordingSaveLocationDialog saveLocationDialog = new RecordingSaveLocationDialog(Display.getDefault().getActiveShell());  
		                int locationDialog = saveLocationDialog.open();
		                // Result 0 is OK with a chosen location; 1 or -1 (cancel or closed) lead
		                // to the delete question.
		                if(locationDialog == 0){
		                	String newRecLocation = saveLocationDialog.getNewRecLocation();
		                	boolean proceedWithOk = true;
		                    boolean validPath = false;
		                	String OSName = System.getProperty("os.name");
		                    // On Windows the root is the text up to and including the first
		                    // separator, so C:\Rec gives C:\, and the path is valid when that root
		                    // exists; elsewhere the path must start with the separator.
		                    if (OSName != null && OSName.toLowerCase().startsWith("windows")){
		                    	String rootName = "";
		                        for(int i = 0; i < newRecLocation.length(); i++){
		                        	rootName = newRecLocation.substring(0, i+1);
		                            if(newRecLocation.charAt(i)== File.separatorChar)
		                            	break;
		                        }
		                        if((new File(rootName)).exists())
		                        	validPath = true;
		                    }else {
		                    	if (newRecLocation.substring(0,1).charAt(0) == File.separatorChar)
		                            validPath = true;
		                    }

		                    // Each failure shows its own error, restarts the whole dialog so the
		                    // user picks again, and returns.
		                    if(!validPath){
		                    	proceedWithOk = false;
		                    	saveLocationDialog.openPathError();
		                    	stopDialogs(recordedFileNew);
		                        return;
		                    }
		                    // Missing directories are created; an existing one must be writable.
		                    File run = new File(newRecLocation);
		                    
		                    if(!run.exists()){
		                    	if(!run.mkdirs()){
		                    		proceedWithOk = false;
		                    		saveLocationDialog.openDirNotExistError();
		                    		stopDialogs(recordedFileNew);
		                    		return;
		                    	}
		                    }else{
		                    	//quick check to check if we can write to the dir
		                        if(!run.canWrite()){
		                        	proceedWithOk = false;
		                        	saveLocationDialog.openDirNoPermissionError();
		                        	stopDialogs(recordedFileNew);
		                        	return;
		                        }
		                    }
		                	
		                	if(proceedWithOk){
		                		// Read from recordingBasePath, which this flow never updates, so
		                		// the copy error can name it.
		                		final String oldLocation = recordingBasePath;
		                		/*
		                		 *	Ensure we have the correct directory 
		                		 */
		                		recordingPathFormat(newRecLocation, false);
		                		
		                		// recordingPathFormat has just set originalBasePath to
		                		// newLocation/MeetingRecordings/room/ without accent removal, so
		                		// this is the unnormalized target path.
		                		String originalFullPath = originalBasePath + originalRecordingName ;
		                		
		                    	// Copying happens when the chosen location differs from the
		                    	// current base path, or when that target differs, ignoring case,
		                    	// from the recorded path, for example because accents were removed
		                    	// from the stored name or directory.
		                    	if( !newRecLocation.equals(oldLocation) || !originalFullPath.equalsIgnoreCase(recordedFileNew)) {
		                    		
		                    		String originalBase = originalBasePath;
		                    		
		                    		// The chosen location becomes the base path for later
		                    		// recordings, since createLocalRecordingStorage re-reads it.
		                    		RecordingPreferenceUtil.setRecLocalFileLocation(newRecLocation);
		                    		try {
		                    			if ( logger.isLoggable( Level.FINEST ) ) {
		                    				logger.log( Level.FINEST, "movieRecName is: ", movieRecName );
		                    			}
		                    			// The source is deleted only when the copy reports
		                    			// success; otherwise an error dialog is queued and the
		                    			// file stays where it was recorded.
		                    			if( FileUtils.copyFile( movieRecName, originalBase, originalRecordingName ) ) { 
		                    				FileUtils.deleteRecording( movieRecName);
		                    			}
		                    			else {
		                    				Display.getDefault().asyncExec(new Runnable(){
		                    					public void run(){
		                    						MessageDialog md = new MessageDialog(					
		                    								Display.getDefault().getActiveShell(),
		                    								Messages.recordingSaveLocDialog_Header, 
		                    								MeetingsUIPlugin.getDefault().getImage("ImageMeetingsIcon16"),
		                    								NLS.bind(Messages.recordingController_copyFileErrorDialog,oldLocation),
		                    								MessageDialog.ERROR,
		                    								new String[] {Messages.button_OK },
		                    								0);
		                    						md.open();
		                    					}
		                    				});
		                    			}
		                    		}catch (FileNotFoundException f) {
		                    			logger.log(Level.SEVERE, Errors.err_file_not_found, f);
		                    		} catch (IOException e) {
		                    			logger.log(Level.SEVERE, Errors.err_io_exception, e);
		                    		}
		                    	}	
		                	}	
		                }else if(locationDialog == 1 || locationDialog == -1){	
		                	// Cancelling the location dialog asks whether to delete: Yes deletes
		                	// the file, while No or closing returns to the location dialog.
		                	MessageDialog md = new MessageDialog(					
		                			Display.getDefault().getActiveShell(),
		                			Messages.recordingController_deleteDialogHeader, 
		                			MeetingsUIPlugin.getDefault().getImage("ImageMeetingsIcon16"),
		                			Messages.recordingController_deleteDialogLabel,
		                			MessageDialog.WARNING, 
		                			new String[] {Messages.button_Yes , Messages.button_No },
		                			0);
		                	int result = md.open();
		                    if(result == 0){
		                    	FileUtils.deleteRecording( movieRecName);
		                    }else if(result == 1 || result == -1){
		                    	stopDialogs(recordedFileNew);
		                    }
		                }
		                return;
		            }			
				});

    	}else if(recordingFileExists( recordedFile ) == false ){
    		
    		// Reached when no matching file is in the storage directory; this dialog opens
    		// directly, so the caller must already be on the UI thread, as stop's dialog runnable
    		// is.
    		RecordingErrorDialog error = new RecordingErrorDialog(Display.getDefault().getActiveShell());

    		int errorDialog = error.open();
    		if(errorDialog == 0 || errorDialog == -1)
    			return;
    	}
    }

	protected void updateActiveRecording() {
    	// Needs a non-null activeRecording; the duration is now minus the start time, so a
    	// recording started 90000 ms earlier reports 90000.
    	activeRecording.setDuration( System.currentTimeMillis() - activeRecording.getStartTime() );
    	getSession().getContentController().updateContent( activeRecording );
    }
    
    protected void addRecording(Recording recording) {
    	// Storage is created as soon as a recording is added, before it is started.
    	createLocalRecordingStorage(recording);
    }
    
    protected void removeRecording(Recording recording) {
	}
    
    protected void processUpdate(Update update) {
    }

	protected void createLocalRecordingStorage(Recording recording) {
		// Re-reads the base path from preferences, so a location chosen in stopDialogs applies to
		// the next recording; the value is written back unchanged.
		recordingBasePath = RecordingPreferenceUtil.getRecLocalFileLocation();
		RecordingPreferenceUtil.setRecLocalFileLocation(recordingBasePath);
		// Builds base/MeetingRecordings/room/ with accents removed; this call also leaves the
		// unnormalized form in originalBasePath.
		String storagePath = recordingPathFormat(recordingBasePath,true);
		File storageFile = new File(storagePath);
		
		// Creates every missing level of the directory chain; an existing chain is left as it is.
		storageFile.mkdirs();

		// Saved before accent removal so stopDialogs can later copy the file to the unnormalized
		// name.
		originalRecordingName = recording.getName();
		recording.setName(RecordingFileStringNormalizer.getInstance().removeAccentedCharsFromString(recording.getName()));
		// The storage path is the normalized directory plus the normalized name;
		// recordingFileExists later looks for directory entries containing that name.
		recording.setStoragePath(new File(storageFile + File.separator + recording.getName()));
	}
    
	/**
	 * Fills the list with five mov profiles, largest first; the last two share 640 by 480 and
	 * differ only in label.
	 */
	protected void createSupportedRenderingProfileList() {
		supportedRenderingProfileList = new ArrayList<RenderingProfile>();
		supportedRenderingProfileList.add( new RenderingProfile( "mov", 1920, 1080, "HD (1080p Widescreen)" ));
		supportedRenderingProfileList.add( new RenderingProfile( "mov", 1280, 720, "HD (720p Widescreen)" ));
		supportedRenderingProfileList.add( new RenderingProfile( "mov", 853, 480, "SD (480p Widescreen)" ));
		supportedRenderingProfileList.add( new RenderingProfile( "mov", 640, 480, "SD (480p)" ));
		supportedRenderingProfileList.add( new RenderingProfile( "mov", 640, 480, "iPod" ));
	}

	/**
	 * Each capturer is fetched for this session and started, in the order control, frame, slides,
	 * audio.
	 */
	protected void createCapturers() {
		controlCapture = ControlCapture.getCapture(getSession());
		controlCapture.start();
		
		frameCapture = FrameCapture.getFrameCapture(getSession());
		frameCapture.start();
		
		slidesCapture = SlidesCapture.getCapture(getSession());
		slidesCapture.start();
		
		audioCapture = AudioCapture.getAudioCapture(getSession());
		audioCapture.start();
	}
	
	protected void stopCapturers() {
		controlCapture.stop();
		frameCapture.stop();
		slidesCapture.stop();
		// Audio capture is stopped only if it captured something; otherwise it is left running as
		// it is and the skip is logged.
		if (audioCapture.wasAnythingCaptured())
			audioCapture.stop();
		else {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "DID NOT STOP THE CAPTURERS FOR AUDIO BECAUSE NO AUDIO DATA WAS CAPTURED");
			}
		}
	}	
	
	private boolean wereCapturersUtilized(){
		// Control capture is not consulted: a recording counts as having content only through
		// slides, frames or audio.
		boolean slides = slidesCapture.wasAnythingCaptured();
		boolean frames = frameCapture.wasAnythingCaptured();
		boolean audio = audioCapture.wasAnythingCaptured();
	
		if( slides == true || frames == true || audio == true )
			return true;
		else
			return false;
	}

	public List getSupportedRenderingProfileList() {
		return supportedRenderingProfileList;
	}

	protected File getNextMovieFile(File directory, String extension) {
        // Builds directory/room_timestamp using a 12-hour clock with an AM/PM marker; unlike
        // getNextRecordingName, slashes in the room name are kept.
        String format = getSession().getSpaceDisplayName();
        
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM_dd_yy_hh_mma");
        return new File(directory + File.separator + format + "_" + sdf.format(cal.getTime()));
    }
	
    /**
     * Only the last path component survives getName, so the result is room_yyyyMMdd_HHmm_ss; a
     * room named Team/A gives Team_A_ followed by the timestamp, and the base path and middle
     * directory don't affect the result.
     */
    protected String getNextRecordingName() {
        String format = getSession().getSpaceDisplayName();
        // slashes in the room name would create extra directory levels
        if (format.contains("/"))
           	format = format.replace('/', '_');
           	
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm_ss");
        File file = new File(recordingBasePath + File.separator + format + File.separator + format + "_" + sdf.format(cal.getTime()));
        return file.getName();
    }

    protected void uploadToMediaLibrary(Recording recording ) {
        // Uploads every .mov file directly inside the recording's storage path through the
        // documents controller; listFiles returns null when that path is not a directory, and then
        // nothing is uploaded.
        AttachmentController controller = (AttachmentController) getSession().getController("com.ibm.rtc.spaces.extensions.documents");
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return( name.endsWith(".mov") );
            }
        };
        File[] list = recording.getStoragePath().getAbsoluteFile().listFiles(filter);
        if( list != null)
        	controller.uploadDocuments(list);
    }
    
    public Recording getActiveRecording() {
    	return activeRecording;
    }

	public boolean isRendering() {
		// Changed only through setRendering.
		return rendering;
	}

	public void setRendering(boolean rendering) {
		this.rendering = rendering;
	}

	/**
	 * Static, so the paused state is shared by all instances; pauseRecording and restartRecording
	 * set it even when no archive is open.
	 */
	public static boolean paused = false;
	
	/**
	 * @return whether a recording is currently active
	 */
	public boolean hasActiveRecording() {
		if(activeRecording !=null)
			return true;
		else
			return false;
	}
	
	public boolean recordingPasued(){
		return paused;
	}
	
	public void pauseRecording(){
		if(logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, RecordingController.class.getName()+".pauseRecording()");
		paused = true;
		// archiveManager is null outside an active recording, so only the flag changes then.
		if(archiveManager !=null)
			archiveManager.pauseArchiving();
	}
	
	public void restartRecording(){
		if(logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, RecordingController.class.getName()+".restartRecording()");
		paused = false;
		if(archiveManager !=null)
			archiveManager.restartArchieving();
	}

	/*
	 * Builds <base>/MeetingRecordings/<room>/ from the given base path,
	 * remembering the result in originalBasePath
	 */
	private String recordingPathFormat(String originalBasePath, boolean normalize) {
		// Appends a trailing separator, then MeetingRecordings, then the room name, each only if
		// it is absent, so /rec becomes /rec/MeetingRecordings/Room/; a base that already contains
		// the room name anywhere gets no room level.
		if (originalBasePath.lastIndexOf(File.separator) != originalBasePath.length() - 1)
			originalBasePath = originalBasePath.concat(File.separator);
		if (!originalBasePath.contains("MeetingRecordings"))
			originalBasePath = originalBasePath.concat("MeetingRecordings" + File.separator);
		if (!originalBasePath.contains(roomDisplayName))
			originalBasePath = originalBasePath.concat(roomDisplayName + File.separator);
		this.originalBasePath = originalBasePath;
		// With normalize true, the returned path has accents removed while the field keeps them.
		if (!normalize)
			return originalBasePath;
		return RecordingFileStringNormalizer.getInstance().removeAccentedCharsFromString(originalBasePath);
	}

	class RTCConnectionEventHandler extends NotificationAdapter{
		/**
		 * Any ConnectionFailed notification, whatever its data, marks the session as disconnected
		 * for the next stop.
		 */
		public void notification(Notification notification) {

			disconnected = true;
		}
	}

	
	
	/*
	 * Code to support the recording of the telephony
	 * audio channel if it is active
	 */
	
	
	class MyIncomingHandler extends AbstractIncomingCallHandler{

		/**
		 * Logs every incoming call event and, once a call is accepted, attaches a new
		 * MyCallListener to the AV controller's current call, so each accepted call adds one more
		 * listener.
		 */
		public String handleIncomingCall(final IncomingCallEvent incomingCallEvents)
				throws TelephonyServiceException {

			logger.fine("**** INCOMING CALL EVENT *****");
			// The cast assumes the event is an IncomingCallEventInternal; any other event type
			// throws ClassCastException here.
			logger.fine(((IncomingCallEventInternal) incomingCallEvents).getAction());
			logger.fine(incomingCallEvents.getEventType());

			if (incomingCallEvents.getEventType().equals("incomingCallAccepted")) {
				//LISTEN TO CALL EVENTS
				AVController.getController(getSession()).getCall().addListener(new MyCallListener());
			} 	

			logger.fine("******************************");
			return null;
		}
	}
	
	class MyCallListener extends AbstractCallListener{

		/**
		 * On participantConnected, starts audio capture when the local user is found among the
		 * call participants and no recording has been finalized since the last start.
		 */
		public void processCallEvent(CallEvent e) throws TelephonyServiceException{
			logger.fine("$$$$$$ CALL EVENT $$$$$$$$");
			logger.fine(e.getDetails());
			logger.fine(e.getEventType());

			if(e.getEventType().equals("participantConnected")){
				
				logger.fine("Participant added to call... check for it");
				
				Session s = getSession();
				AVController avc = AVController.getController(getSession());
				boolean active = false;
				
				String name = s.getUserName();
				Participant me = null;
                
				// The local participant is found by the session's user name and then matched to
				// the call by its contact id.
				me = ParticipantListController.getController(getSession()).getParticipantByName(name);
                // Without a person object there is no contact id to look up, so the method returns
                // before checking the call.
                if (me.getSametimePersonObject() == null)
                {
                    logger.severe("participant.getSametimePersonObject() is null! - no sound will be recorded further");
                    return;
                }
				ParticipantInternal myParticipant = avc.getCallParticipant(me.getSametimePersonObject().getContactId());
				
				if (logger.isLoggable(Level.FINE) && myParticipant != null) {
					logger.fine(myParticipant.getPerson().getDisplayName());
					logger.fine(s.getUserDisplayName() + " " + s.getUserName());
				}
				
				if(myParticipant != null) {
					active=true;
				}
				 				
				if(active && !RecordingController.stopped) {
					// Replaces the audioCapture field, so stopCapturers and wereCapturersUtilized
					// later act on this instance.
					audioCapture = AudioCapture.getAudioCapture(getSession());
					audioCapture.startRecording();
				}
			}
			logger.fine("$$$$$$$$$$$$$$$$$$$$$$$$$$");

		}

	}
}
