/*
 * Sets the recording preference defaults: it picks a recording folder, creates it on disk,
 * registers boolean defaults, and derives a default width and height from the primary monitor when
 * the store holds none. Monitor bounds are read on the display thread through blocking syncExec
 * calls that write into static fields, which are then checked for zero. The last step hands the
 * store to RecordingPreferenceUtil.setPreferences, which copies the now-defaulted values into its
 * static cache. The chosen folder stays in a static field that getInitialRecLocation returns, and
 * it is null until initializeDefaultPreferences has run.
 */
package com.ibm.rtc.meetings.recording.preferences;

import com.ibm.rtc.meetings.recording.Activator;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

public class RecordingPreferenceInitializer extends AbstractPreferenceInitializer {
	private static final Logger logger = Logger.getLogger (RecordingPreferenceInitializer.class.getName());
	
	public static final String REC_DEFAULT_DIR = "My Documents"; //$NON-NLS-1$
	public static final String REC_DEFAULT_SUBDIR = "SametimeRooms"; //$NON-NLS-1$
	public static final String REC_DEFAULT_RECFOLDER = "MeetingRecordings"; //$NON-NLS-1$
	public static final String DEFAULT_ROOM_NAME = "HomeSpace"; //$NON-NLS-1$
	private static String defaultRecLocPref = null;
	/**
	 * Static so the anonymous Runnables below can assign them; they hold the last monitor size
	 * read on the display thread.
	 */
	private static int screenWidth;
	private static int screenHeight;

    @Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		defaultRecLocPref = store.getString("localRecordingLocation"); //$NON-NLS-1$
		// An empty stored location falls back to RecordingPreferenceUtil.getRecLocalFileLocation,
		// which returns its cached location or, when that is empty or null, the user home folder
		// followed by SametimeRooms.
		if ("".equals(defaultRecLocPref) || defaultRecLocPref==null){ //$NON-NLS-1$
			defaultRecLocPref = RecordingPreferenceUtil.getRecLocalFileLocation();
		}
		File defaultRecLocFile = new File(defaultRecLocPref);
		// Creates the folder and any missing parents, so a recording has somewhere to be written
		// on first use.
		if(defaultRecLocFile.exists()==false){
			defaultRecLocFile.mkdirs();
		}
		
		store.setDefault("chooseRecLocationDialog", true); //$NON-NLS-1$
		
		store.setDefault("adjustRecordingPreferences", true); //$NON-NLS-1$
		
		store.setDefault("uploadRecordingMeetingLibrary", false); //$NON-NLS-1$
		
		store.setDefault("recordVideo", false); //$NON-NLS-1$
		
		String libUrlPref = store.getString("libUrlsNotRecorded"); //$NON-NLS-1$
		// The default is registered only when the key reads as empty.
		if (libUrlPref==null || "".equals(libUrlPref)){ //$NON-NLS-1$
			store.setDefault("libUrlsNotRecorded", true); //$NON-NLS-1$
		}

		String widthPref = store.getString("recordingWidth"); //$NON-NLS-1$
		if (widthPref==null || "".equals(widthPref)){ //$NON-NLS-1$
			int screenW = 0;
			
			// syncExec blocks until the runnable has run on the display thread, so screenWidth is
			// set before the zero check below.
			Display.getDefault().syncExec(new Runnable() {
				public void run () {
					screenWidth = Display.getCurrent().getPrimaryMonitor().getBounds().width;
				}
			});

			
			// A zero width falls back to 1024; a monitor 1920 pixels wide gives a default of 1920.
			if (screenWidth == 0){
				screenW = 1024;
			}else{
				screenW = screenWidth;
			}
			store.setDefault("recordingWidth", screenW); //$NON-NLS-1$
			
			if (logger.isLoggable(Level.FINE)){
				logger.fine ("had to determine new rec width: " + screenW); //$NON-NLS-1$
			}
		}
		
		String heightPref = store.getString("recordingHeight"); //$NON-NLS-1$
		if (heightPref==null || "".equals(heightPref)){ //$NON-NLS-1$
			int screenH = 0;

			Display.getDefault().syncExec(new Runnable() {
				public void run () {
					screenHeight = Display.getCurrent().getPrimaryMonitor().getBounds().height;

				}
			});
			
			// Same fallback as the width: zero gives 768, while a 1080-pixel-high monitor gives
			// 1080.
			if (screenHeight == 0){
				screenH = 768;
			}else{
				screenH = screenHeight;
			}
			store.setDefault("recordingHeight", screenH); //$NON-NLS-1$
			
			if (logger.isLoggable(Level.FINE)){
				logger.fine ("had to determine new rec height: " + screenH); //$NON-NLS-1$
			}
		}
		
		if (logger.isLoggable(Level.FINE)){
			logger.fine ("preference default (width, height): (" + store.getString("recordingWidth") + ", " + store.getString("recordingHeight") + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}

		// Must come after every setDefault above, since setPreferences reads the store once and
		// caches the values it finds.
		RecordingPreferenceUtil.setPreferences(store);
	}
	
	public static String getInitialRecLocation(){
		return defaultRecLocPref;
	}
}
