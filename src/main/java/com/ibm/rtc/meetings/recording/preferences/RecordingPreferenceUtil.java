/*
 * Keeps a static in-memory copy of the recording preferences, together with the preference store
 * passed to setPreferences. setPreferences fills the copy from the store and expands a leading
 * ${...} variable in the save location. The location and location-dialog setters also write back
 * to the store, so they need setPreferences to have run first, because they dereference the cached
 * store. The other setters change only the copy. showRestartUI queues one restart question at a
 * time on the display thread.
 */
package com.ibm.rtc.meetings.recording.preferences;

import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.ui.strings.Messages;
import com.ibm.collaboration.realtime.ui.util.EclipseRestartUtil;
import com.ibm.collaboration.realtime.util.EnvVariableResolver;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;

public class RecordingPreferenceUtil {
	/**
	 * Stops a second restart prompt from being queued while one is pending or open, and is cleared
	 * once the dialog returns.
	 */
	private static boolean showingRestartUI = false;
	private static boolean recVideo = false;
	private static boolean recAdjustPref = false;
	private static boolean recUPload = false;
	private static boolean urlNoticePref = false;
	private static int recWidth = 0;
	private static int recHeight = 0;
	private static String recLocalFileLocation = null;
	private static boolean recShowLocDialog = false;
	private static final String REC_DEFAULT_SUBDIR = "SametimeRooms"; //$NON-NLS-1$
	private static IPreferenceStore preferenceStore = null;
	private static Logger logger = Logger.getLogger (RecordingPreferenceUtil.class.getName());
	
	public static void setPreferences(IPreferenceStore store){
		if (logger.isLoggable(Level.FINER)){
			logger.entering(RecordingPreferenceUtil.class.getName(),"setPreferences");			    //$NON-NLS-1$
		}
		preferenceStore = store;
		// getBoolean yields false for a key with no value and no default, so an absent key reads
		// as off.
		if (store.getBoolean("recordVideo")){ //$NON-NLS-1$
			recVideo = true;
		}else{
			recVideo = false;
		}
		if (store.getBoolean("adjustRecordingPreferences")){ //$NON-NLS-1$
			recAdjustPref = true;
		}else{
			recAdjustPref = false;
		}
		if (store.getBoolean("uploadRecordingMeetingLibrary")){ //$NON-NLS-1$
			recUPload = true;
		}else{
			recUPload = false;
		}
		if (store.getBoolean("libUrlsNotRecorded")){ //$NON-NLS-1$
			urlNoticePref = true;
		}else{
			urlNoticePref = false;
		}
		// getInt yields 0 when the key has no usable value.
		recWidth = store.getInt("recordingWidth"); //$NON-NLS-1$
		recHeight = store.getInt("recordingHeight"); //$NON-NLS-1$
		recLocalFileLocation = store.getString("localRecordingLocation"); //$NON-NLS-1$
		// Normalized to empty so the trim and indexOf calls below never meet null.
		if(recLocalFileLocation == null){
			recLocalFileLocation = ""; //$NON-NLS-1$
		}
		// Only a value that starts with ${ and contains a separator is expanded. With "/" as the
		// separator, "${HOME}/rec" gives pathStart "${HOME}", and the result is what
		// EnvVariableResolver returns for that text followed by "/rec". A value such as "${HOME}"
		// with no separator is kept as it is.
		if(recLocalFileLocation.trim().startsWith("${")  //$NON-NLS-1$
		   && recLocalFileLocation.indexOf(File.separator) >=0 ) {
			if (logger.isLoggable(Level.FINE)){
				logger.fine ("Local File Location starts with an environment variable: " + recLocalFileLocation); //$NON-NLS-1$
			}
			String pathStart = recLocalFileLocation.trim().substring(0, recLocalFileLocation.indexOf(File.separator));
			if (logger.isLoggable(Level.FINE)){
				logger.fine ("Start: " +  pathStart); //$NON-NLS-1$
			}
			recLocalFileLocation = EnvVariableResolver.getSystemEnvVariable(pathStart) +
				recLocalFileLocation.trim().substring(pathStart.length()) ;
			if (logger.isLoggable(Level.FINE)){
				logger.fine ("Final result: " + recLocalFileLocation); //$NON-NLS-1$
			}
		}		
		// Goes through the setter, which writes to the store only when the value differs from what
		// the store holds.
		setRecShowLocDialog(store.getBoolean("chooseRecLocationDialog"));	 //$NON-NLS-1$
		if (logger.isLoggable(Level.FINER)){
			logger.exiting(RecordingPreferenceUtil.class.getName(),"setPreferences");			    //$NON-NLS-1$
		}
	}
	
	public static String getDefaultRecFileLocation(){
		// With user.home set to /home/user on a "/" system, this gives /home/user/SametimeRooms.
		return System.getProperty("user.home") + File.separator + REC_DEFAULT_SUBDIR; //$NON-NLS-1$
	}
	
	public static String getRecLocalFileLocation(){
		// An empty or null cached location falls back to the user-home default, so callers never
		// get an empty string or null.
		if (!"".equals(recLocalFileLocation) && recLocalFileLocation != null ){   //$NON-NLS-1$
			return recLocalFileLocation;
		}else{
			return getDefaultRecFileLocation();
		}
	}
	
	public static void setRecLocalFileLocation(String loc){
		recLocalFileLocation = loc;
		String oldLoc = preferenceStore.getString("localRecordingLocation"); //$NON-NLS-1$
		// The comparison ignores case, so a change in letter case alone is cached but not stored.
		// A null location is cached but never written.
		if(loc != null && !loc.equalsIgnoreCase(oldLoc)){
			preferenceStore.setValue("localRecordingLocation", loc); //$NON-NLS-1$
		}
	}
	
	public static void showRestartUI(){
		if(!showingRestartUI){
            showingRestartUI = true;

			// asyncExec returns at once and the dialog opens later on the display thread, which is
			// why the flag guards the gap between the two.
			DisplayLoop.getDisplay().asyncExec(
				new Runnable () {
					public void run () {
						Shell parent = DisplayLoop.getDisplay ().getActiveShell ();
						boolean restart =
							MessageDialog.openQuestion
							(parent,
                    			Messages.sametime,
	                    		Messages.restart_prompt_content);
						// Cleared before a restart is requested, so declining lets a later call
						// prompt again.
						showingRestartUI = false;
						if (restart) {
							EclipseRestartUtil.restartClient ();
						}
					}
				}
			);
        }
	}
	
	public static boolean isRecShowLocDialog() {
		return recShowLocDialog;
	}

	public static void setRecShowLocDialog(boolean recShowLocDialog) {
		RecordingPreferenceUtil.recShowLocDialog = recShowLocDialog;
		if (recShowLocDialog != preferenceStore.getBoolean("chooseRecLocationDialog")){ //$NON-NLS-1$
			preferenceStore.setValue("chooseRecLocationDialog", recShowLocDialog); //$NON-NLS-1$
		}
	}

	public static boolean isRecAdjustPref() {
		return recAdjustPref;
	}

	/**
	 * This setter and the video, URL notice, width and height setters change only the static copy.
	 * The next setPreferences call replaces them with the store's values.
	 */
	public static void setRecAdjustPref(boolean recAdjustPref) {
		RecordingPreferenceUtil.recAdjustPref = recAdjustPref;
	}

	public static boolean isRecUPload() {
		return recUPload;
	}

	public static boolean isRecVideo() {
		return recVideo;
	}

	public static void setRecVideo(boolean recVideo) {
		RecordingPreferenceUtil.recVideo = recVideo;
	}

	public static boolean isUrlNoticePref() {
		return urlNoticePref;
	}

	public static void setUrlNoticePref(boolean urlNoticePref) {
		RecordingPreferenceUtil.urlNoticePref = urlNoticePref;
	}
	
	public static int getRecWidthPref(){
		return recWidth;
	}
	
	public static void setRecWidthPref(int width){
		recWidth = width;
	}
	
	public static int getRecHeightPref(){
		return recHeight;
	}
	
	public static void setRecHeightPref(int height){
		recHeight = height;
	}
	

}
