package com.ibm.workplace.noteswc.util;

import com.ibm.notes.java.ui.NotesUIWorkspace;
import com.ibm.rcp.jface.window.CustomPopup;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.managedsettings.preferences.ManagedSettingsPreferences;
import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelperFactory;
import com.ibm.rcp.offline.api.service.IServiceOfflineState;
import com.ibm.rcp.platform.personality.IPlatformPersonality2;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.ui.launcher.ILauncherListener;
import com.ibm.rcp.ui.launcher.LauncherEvent;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.rcp.ui.launcher.UrlLauncherContributionItem;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.LauncherItemProvider;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesLogoutHandler;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NotesWcDefaultJob;
import com.ibm.workplace.noteswc.NotesWcDefaultUIJob;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.dialog.NotesDialogHandler;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.listeners.TabMenuListener;
import com.ibm.workplace.noteswc.views.NotesTabImageItem;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.workplace.noteswc.views.NotesViewHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.NotesException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.Bundle;

/**
 * The utility class of the Notes Plug-in. It contains all the helpful information
 * and methods that can be shared among all the compoents unde Notes WC plug-in
 *
 */


public class NoteswcPluginUtil {
	
	/**
	 * Resolved once, when the class is loaded, so the plug-in must already be running at that
	 * point; every read and write of the perspective map uses this one file in the plug-in state
	 * location.
	 */
	private static final String PERSP_FILEPATH =  NoteswcPlugin.getDefault().getStateLocation() + File.separator + "perspectiveMap.properties";
	private final static Logger s_logger = NotesWcLogger.get();
	
	public static final String DELIMITER = ":";
	public static final String INDEX_PREFIX = "index:";
	
	private static String mesgDialogTitle = NoteswcPlugin.getResourceString("str.err.dialog.title");
	
	/** Listener that hands notes: bookmark launches over to Notes */
	private static ILauncherListener _launcherListener;
	
	private static boolean s_winListenerAdded;
	private static IWindowListener s_windowListener;

    /** Eclipse personality defines plus onfirming an Designer client */
    public final static String PERSONALITY_ID = "com.ibm.rcp.platform.PersonalityId"; //$NON-NLS-1$
	
	
	/** DDE */
	 public static final String HANNOVER_PERSONALITY_ID = "com.ibm.rcp.platform.personality"; //$NON-NLS-1$
	 public static final String DESIGNER_PERSONALITY_ID = "com.ibm.designer.domino.personality"; //$NON-NLS-1$
	    public static final String DESIGNER_CLIENT = "DESIGNER"; //$NON-NLS-1$
	    public static final String NOTES_CLIENT = "NOTES"; //$NON-NLS-1$
	    public static final String CLIENT_TYPE = "clientType"; //$NON-NLS-1$
	    
	    /*
	     * Maps a composite id to the tab image item shared by its tabs
	     */
	    private static HashMap<String, NotesTabImageItem> _imageItemMap = new HashMap<String, NotesTabImageItem>();
	    private static String _firstNotesPerspOpened;
	    private static boolean s_needToSetFirstPersp = true;

	    private static SWTListener _listener;
	    /**
	     * The platform specified.
	     */
	    public static final boolean _isMacPlatform = Platform.getOS().equalsIgnoreCase("macosx");//$NON-NLS-1$
		public static final boolean s_isWinPlatform = "win32".equalsIgnoreCase(Platform.getOS());//$NON-NLS-1$
		
		private static final String EMPTY_STRING = "";
		
		/** Text direction values */
		public static final int GLOBAL_TEXT_DIR_LTR = 1;
		public static final int GLOBAL_TEXT_DIR_RTL = 2;
		public static final int GLOBAL_TEXT_DIR_CONTEXT = 3;
		public static final int GLOBAL_TEXT_DIR_UNDEFINED = 4;
		
		/** Left-to-right embedding mark */
		public static final String LRE = "\u202a";
		/** Right-to-left embedding mark */
		public static final String RLE = "\u202b";
		
		private static int _globalTextDirection = GLOBAL_TEXT_DIR_UNDEFINED;
		private static Boolean _isBidiNotesEnabled = null;
		private static final String GLOBAL_TEXT_DIRECTION = "GlobalTextDir"; //$NON-NLS-1$
		private static final String ENABLE_BIDI_NOTES = "EnableBiDiNotes"; //$NON-NLS-1$
		private static final String ENABLE_TEXT_DIRECTION_FORFIELDS = "EnableTextDirectionForFields"; //$NON-NLS-1$
		private static final String ONE_VALUE = "1"; //$NON-NLS-1$
		private static final String DESKTOP_SETS = "com.ibm.notes.desktopsets"; //$NON-NLS-1$
		
		public static final String MAIL_URL = "notes:///0000000000000E00/MailFS?OpenFrameset"; //$NON-NLS-1$
		public static final String CALENDAR_URL = "notes:///0000000000000E00/CalendarFS?OpenFrameset"; //$NON-NLS-1$
		public static final String CONTACTS_URL = "notes:///0000000000000E01"; //$NON-NLS-1$
		
		/** Keeps the cached text direction in sync with the desktop settings */
		private static IEclipsePreferences.IPreferenceChangeListener _textDirectionChangeListener = new IEclipsePreferences.IPreferenceChangeListener() {
			public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
				if (GLOBAL_TEXT_DIRECTION.equalsIgnoreCase(event.getKey())) {
					// Assumes the new value is a numeric string; a removed key (null value) or a
					// non-numeric value throws from Integer.valueOf.
					int newDirection = Integer.valueOf((String) event.getNewValue());
					if (newDirection != _globalTextDirection) {
						_globalTextDirection = newDirection;
					}
				}
			}
		};
		
		public static void attachTextDirectionPreferenceListener() {
			// Each call adds the same listener instance to the node again.
			new ManagedSettingsScope().getNode(DESKTOP_SETS).addPreferenceChangeListener(_textDirectionChangeListener);
		}
		
		/**
		 * Prefixes the text with an embedding mark for the given direction.
		 * For any other direction the first strong character of the text decides.
		 */
		public static String enforceBidiDirection(String text, int direction) {
			// Null and empty text are returned unchanged, with no mark added.
			if (text != null && !EMPTY_STRING.equals(text)) {
				// drop an existing embedding mark
				if (text.startsWith(LRE) || text.startsWith(RLE)) {
					// Only one leading mark is dropped, so the result never begins with two marks.
					text = text.substring(1);
				}
				if (direction == GLOBAL_TEXT_DIR_LTR) {
					return LRE + text;
				}
				if (direction == GLOBAL_TEXT_DIR_RTL) {
					return RLE + text;
				}
				// For context or undefined direction, the first strong character wins; digits and
				// punctuation are weak and are skipped. Text with no strong character gets no
				// mark.
				for (int i = 0; i < text.length(); i++) {
					byte directionality = Character.getDirectionality(text.charAt(i));
					if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT) {
						return RLE + text;
					}
					if (directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
						return LRE + text;
					}
				}
				return text;
			}
			return text;
		}
		
		public static int getGlobalTextDirection() {
			// The settings are read only once. Later changes to the global direction arrive only
			// through the preference listener; a change to the enable flags is not picked up until
			// restart.
			if (_isBidiNotesEnabled == null) {
				boolean bidiEnabled = false;
				ManagedSettingsScope scope = new ManagedSettingsScope();
				if (scope != null) {
					IEclipsePreferences node = scope.getNode(DESKTOP_SETS);
					if (node != null) {
						bidiEnabled = ONE_VALUE.equalsIgnoreCase(node.get(ENABLE_BIDI_NOTES, "0"));
						if (bidiEnabled && ONE_VALUE.equalsIgnoreCase(node.get(ENABLE_TEXT_DIRECTION_FORFIELDS, "0"))) {
							// The direction is taken from the settings only when both BiDi and
							// field text direction are "1"; otherwise it stays undefined (4), or
							// whatever the listener last set. An unset key gives 0, which matches
							// none of the constants.
							_globalTextDirection = Integer.valueOf(node.get(GLOBAL_TEXT_DIRECTION, "0"));
						}
					}
				}
				// The flag is cached even when it is false, so that this block never runs again.
				_isBidiNotesEnabled = Boolean.valueOf(bidiEnabled);
			}
			return _globalTextDirection;
		}
		
		public static String getNotesString(int resourceId) {
			// A missing resource gives an empty string rather than null, so callers can
			// concatenate without checks.
			String notesString = NotesNativeCalls.getNotesResourceString(resourceId, NoteswcPlugin.class);
			if (notesString == null) {
				notesString = EMPTY_STRING;
			}
			return notesString;
		}
	    
	    public static void handleAbnormalShutdown() {
	    		String errMessage = NoteswcPlugin.getResourceString("str.err.notes.abnormal.shutdown");
	    		showErrorMessage(mesgDialogTitle, errMessage);
	    }
	    
	    public static void showErrorMessage(String title, String message) {
	    		String strTitle = (title != null) ? title : mesgDialogTitle;
	    		// Throws if no workbench window is active, because getShell is called on a null
	    		// window.
	    		MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), strTitle, message);
	    }
	    
	    // Actions done when Notes starts
	    public static void startingNotes(IWorkbenchWindow window) {
	    	
	    	// Add a listener to detect changes in offline state
	    	// Send the network state to Notes
	    	if (!SWT.getPlatform().equals("gtk")) {
	    		addOfflineListener();
	    	}
	    	
	    	// Add a listener to detect bookmark events.
	    	addLauncherListener();
	    	
	    	// Must be matched by the removal in stoppingNotes, or the dialog handler keeps
	    	// receiving logout events after Notes stops.
	    	NotesLogoutHandler.addNotesLogoutListener(NotesDialogHandler.getInstance());
	    }
	    
	    // Actions done when Notes stops
	    public static void stoppingNotes() {
	    	
	    	// Remove the dialog handler from the logout listeners
	    	NotesLogoutHandler.removeNotesLogoutListener(NotesDialogHandler.getInstance());
	     	
	    	// Clearing the helper lets addOfflineListener create a new one on the next start.
	    	_helper = null;
	    	
	        // dispose the scratchpad container
	        createNotesEmbeddingContainer(false, false);      
	    }
	    
		/**
		 * Answer the active part in the active page of the active window
		 * in the workbench.
		 * 
		 * @return org.eclipse.ui.IWorkbenchPart
		 */
		public static IWorkbenchPart getActivePart() {
			IWorkbenchPart part = null;
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null) {
				IWorkbenchPage page = window.getActivePage();
				if (page != null) {
					part = page.getActivePart();
				}
			}
			return part;
		}

		public static IWorkbenchWindow getPrimaryWindow() {
			// Notes windows are preferred; a Designer window is used only when no Notes window
			// exists. Returns null if neither exists.
			IWorkbenchWindow primaryWindow = getWindow(HANNOVER_PERSONALITY_ID);
			if (primaryWindow == null) {
				primaryWindow = getWindow(DESIGNER_PERSONALITY_ID);
			}
			return primaryWindow;
		}
		
		// Answer the first workbench window whose shell has the given personality id
		private static IWorkbenchWindow getWindow(String personalityID) {
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			IWorkbenchWindow result = null;
			if (windows != null) {
				for (int i = 0; i < windows.length; i++) {
					// Windows whose shell has no personality id never match, because the id is the
					// receiver of equals.
					if (personalityID.equals(windows[i].getShell().getData(PERSONALITY_ID))) {
						return windows[i];
					}
				}
			}
			return result;
		}

		public static int getNotesMainWindowCount() {	
			String personalityID = null;
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			
			int noOfWindow = 0;
			if(windows != null){
				for(int i=0;i<windows.length;i++){
					personalityID = (String)windows[i].getShell().getData(NoteswcPluginUtil.PERSONALITY_ID);
					if(NoteswcPluginUtil.HANNOVER_PERSONALITY_ID.equals(personalityID) || NoteswcPluginUtil.DESIGNER_PERSONALITY_ID.equals(personalityID)){
						noOfWindow++;
						// The count stops at 2, so callers can only tell none, one or several
						// windows apart.
						if (noOfWindow == 2)
							return noOfWindow;
						else
							continue;
					}					
				}				
			}
			return noOfWindow;
		}
			
		public static String getCurrentClientType() {
			String clientType = NOTES_CLIENT; // default value
	    	IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	    	if (window != null) {
	    		String ct = (String) window.getShell().getData(NoteswcPluginUtil.CLIENT_TYPE);
	    		if (ct != null)
	    			clientType = ct;  
	    	}
	    	return clientType;
		}
		
		public static IWorkbenchWindow getDesignerWindow() {
			return getWindow(DESIGNER_PERSONALITY_ID);
		}
		
		public static IWorkbenchWindow getActiveTabbedWindow(){
			IWorkbenchWindow result= null;
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	    	
	    	// A window launched in a new window with its own personality is used as is; any other
	    	// active window leads to the primary Notes or Designer window, which may be null.
	    	if(window !=null && window.getShell() != null && "com.ibm.rcp.platform.internal.launchInNewWindowpersonality".equalsIgnoreCase((String)window.getShell().getData(PERSONALITY_ID))){
				result =window;
			}else{
				result = getPrimaryWindow();
			}
			return result;
		}
		
	    
	    public static boolean isNullOrEmpty(String s) {
	    	// Whitespace-only strings count as empty.
	    	return (s == null || s.trim().equals(""));
	    }

		public static boolean isNotesContentPart(IWorkbenchPart part) {
			boolean result = false;

			if (part != null) {
				// getSite is called before any check, so a part without a site throws here.
				String partSiteID = part.getSite().getId();

				// Notes views as well as the csi, csi navigation and side calendar views count as Notes content.
				result = part != null && (part instanceof NotesView || partSiteID.equals("com.ibm.rcp.csiviews.viewpart.CSIViewPart") ||
						partSiteID.equals("com.ibm.rcp.csiviews.viewpart.CSINavViewPart") || partSiteID.equals("com.ibm.workplace.ui.sidecalendar.views.SideCalendarViewPart"));
			}

			return result;
		}
	    
	    /*
	     * Called when a Notes View is closed.
	     * @param viewContext the context of the notes view being closed 
	     * @param parentWindow the window the view belonged to
	     */
	    public static void closingNotesView(NotesViewContext viewContext, IWorkbenchWindow parentWindow) {
	    	if (viewContext == null) return;
	    	
	    	String primaryId = viewContext.getFirstLevelID();
			String secodndaryId = viewContext.getSecondLevelID();

	    	// clean up the parent tab image item map tracking this one if this is the last
	    	// secondary view within the parent
	    	NotesTabImageItem parentTabImageItem = _imageItemMap.get(primaryId);
	    	if (parentTabImageItem != null) {
	    		// Each composite's image item counts the tabs that share it; the item is disposed
	    		// only when the last one closes.
	    		parentTabImageItem.modifyTabCount(-1);
	    		
	    		// we need to dispose this image
	    		if (parentTabImageItem.getTabCount() == 0) {
	    			_imageItemMap.remove(primaryId);
	    			parentTabImageItem.dispose();
	    			parentTabImageItem = null;
	    		}
	    	}

	    	// remove the referenced tabs
	    	if (secodndaryId != null) {
	    		GroupingInfoUtil.getInstance().clearGroupingInfo(secodndaryId, parentWindow);
	    	}
	    	else {
	    		GroupingInfoUtil.getInstance().clearGroupingInfo(primaryId, parentWindow);
	    	}
	    }

	    public static void savePerspectiveData(String viewID, String pID) {
	    	// Synchronised on the shared map because tabs can be saved from more than one thread.
	    	synchronized (NoteswcPlugin._prevSessionTabs) {
	    		if (viewID != null) {
	    			NoteswcPlugin._prevSessionTabs.put(viewID, pID);
	    		}
	    	}
	    }
	    
	    public static void writePerspectiveData(Properties perspectiveStoreDatabase) {
	        // An empty map deletes the file, so the next restore finds nothing and restores
	        // nothing.
	        if (perspectiveStoreDatabase == null || perspectiveStoreDatabase.isEmpty()) {
	            File file = new File(PERSP_FILEPATH);
	            if (file.exists()) {
	                boolean finish = file.delete();
	                if (s_logger.isLoggable(Level.FINE)) {
	                	s_logger.log(Level.FINE, "The deletion of perspectiveMap file returned value: " + finish);
	                }
	            }
	            return;
	        }
	        FileWriter fW = null;
	        try {
	            // Overwrites the file each time. Lines are written as key=value without escaping,
	            // so a key that contains '=' is split at the wrong place when read back.
	            fW = new FileWriter(PERSP_FILEPATH);
	            Enumeration<Object> en =  perspectiveStoreDatabase.keys();
	            while (en.hasMoreElements()) {
	                String key = (String)en.nextElement();
	                String value = perspectiveStoreDatabase.getProperty(key);
	                fW.write(key + "=" + value + "\n");
	            }
	        } catch (IllegalStateException ise) {
	            if (s_logger.isLoggable(Level.FINEST)) {
	                s_logger.log(Level.FINEST, "The perspectiveMap file writing threw exception", ise);
	            }
	        } catch (IOException ite) {
	            if (s_logger.isLoggable(Level.FINEST)) {
	                s_logger.log(Level.FINEST, "The perspectiveMap file writing threw exception", ite);
	            }
	        } finally {
	            try {
	                if (fW != null) {
	                    fW.close();
	                }
	            } catch (IOException ite) {
	                if (s_logger.isLoggable(Level.FINEST)) {
	                    s_logger.log(Level.FINEST, "The perspectiveMap file writer's closing threw exception", ite);
	                }
	            }
	        }
	    }
	    
	    public static void restorePerspectiveData(Properties perspectiveRestoreDatabase) {
	        // Locks the target map so that no other thread sees it half filled.
	        synchronized(perspectiveRestoreDatabase) {
	            File file = new File(PERSP_FILEPATH);
	            BufferedReader br = null;
	            try {
	                br = new BufferedReader(new FileReader(file));
	                String line = br.readLine();
	                while (line != null) {
	                    int commaIndex = line.indexOf('=');
	                    // Lines whose '=' is at index 0 or 1 are skipped, so one-character keys
	                    // are dropped too.
	                    if (commaIndex > 1) {
	                        String key = line.substring(0,commaIndex);
	                        String value = line.substring(commaIndex + 1);
	                        // every value except the homepref one is stored in lower case
	                        if (!"homepref".equals(key)) {
	                        		// Locale.ENGLISH keeps lower-casing independent of the user's
	                        		// locale.
	                        		value = value.toLowerCase(Locale.ENGLISH);
	                        }
	                        
	                        perspectiveRestoreDatabase.put(key, value);
	                    }
	                    line = br.readLine();
	                }
	            } catch (FileNotFoundException fnfe) {
	               /*
	                * No previous perspectives file
	                */
	                if (s_logger.isLoggable(Level.FINEST)) {
	                	s_logger.log(Level.FINEST, "The perspectiveMap file reading threw exception", fnfe);
	                }
	            } catch (IOException ioe) {
	                if (s_logger.isLoggable(Level.FINEST)) {
	                	s_logger.log(Level.FINEST, "The perspectiveMap file reading threw exception", ioe);
	                }
	            } finally {
	            	try {
	                    if (br != null) {
	                        br.close();
	                    }
	                    if (s_logger.isLoggable(Level.FINEST)) {
	                        s_logger.log(Level.FINEST, "The restored perspective map is: " + perspectiveRestoreDatabase);
	                    }
	                } catch (IOException ioe) {
	                    if (s_logger.isLoggable(Level.FINEST)) {
	                        s_logger.log(Level.FINEST, "The closure of FileReader for perspectiveMap file threw exception", ioe);
	                    }
	                }
	            }
	        }
	    }
	    
		/**
		 * This id for the Composite Application activity.
		 */
		private static final String COMP_APP_ACTIVITY = "com.ibm.rcp.composite.application.activity";
		
	    /*
	     * Checks if composite application mode is on from DDE's point of view.
	     * @return true if composite application mode is active, false if not
	     */
	    public static boolean isCompAppOnDisplay() {
			IWorkbenchActivitySupport workbenchActivitySupport = PlatformUI.getWorkbench().getActivitySupport(); 
			IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
			Set<String> activityIds = activityManager.getEnabledActivityIds(); 
			// Composite application mode is on only while this activity is enabled in the
			// workbench.
			return activityIds.contains(COMP_APP_ACTIVITY);
	    }

		    
	    /*
	     * Get the topology preference
	     * @return an String[] value 
	     * @param A string of the navigation node id
	     * @param A string of key 
	     */
	    
	    public static String []  getTopologyPreference(String shortcutId,String key){
	    		String result[]  = null;
	    		Navigation navigation = NoteswcPlugin.getDefault().getTopologyHandler().getNavigation(shortcutId);
	    		if(navigation !=null){
	    			result = navigation.getPreference(key);
	    		}
	    		return result;
	    }

	    private static final String BOOKMARKABLE_CA_PREFERENCE = "com.ibm.rcp.bookmark_level"; //$NON-NLS-1$

	    private static final String BOOKMARK_LEVEL_SELECTION_PREFERENCE = "selection"; //$NON-NLS-1$
		/*
	     * Get the boolean value if the shortcut is bookmarkable
	     * @return boolean 
	     * @param A string of the navigation node id
	     */
	    public static boolean isBookmarkablePreference(String shortcutId) {
	    	String preferenceValues_[] = getTopologyPreference(shortcutId, BOOKMARKABLE_CA_PREFERENCE);
	    	 // Only the first value of the preference counts, and it is compared without regard to
	    	 // case.
	    	 if(preferenceValues_ != null && preferenceValues_.length >0){
	    		 if(BOOKMARK_LEVEL_SELECTION_PREFERENCE.equalsIgnoreCase(preferenceValues_[0]))
	    			 return true;
	    	 }    	 	
	    	return false;
	    }
	    
	    
	    private static void removeLauncherListener() {
	    	if (_launcherListener != null)
	    		LauncherManager.getInstance().removeLauncherListener(_launcherListener);
	    }
	    
		private static void addLauncherListener() {
			// A single listener instance is reused for the whole session.
			if (_launcherListener == null) {
				_launcherListener =new ILauncherListener() {

					private void preItem(LauncherEvent event, boolean inNewWindow) {
						Object source = event.getLauncherContributionItem();
						if (source instanceof UrlLauncherContributionItem) {
							UrlLauncherContributionItem itemSource = (UrlLauncherContributionItem)source;
							String urlString = itemSource.getUrl();							
							
							if (NoteswcPlugin.getDefault().isLogPerformance()) {
								s_logger.log(Level.WARNING, "Launch url start:" + System.currentTimeMillis() + ":" + urlString);
							}
							// Only notes: URLs, in any case, are handed to Notes; all other
							// launches go ahead as normal.
							if (urlString != null && urlString.toLowerCase(Locale.ENGLISH).startsWith("notes:")) {
								if (s_logger.isLoggable(Level.FINEST)) {
									s_logger.logp(Level.FINEST, getClass().getName(), "Vetoing bookmark launch for url", "URL string is: " + urlString, ""); //$NON-NLS-1$
								}
								// The launch is vetoed only when Notes took it; on failure the
								// launcher still processes the URL.
								if (launchNotesApp(urlString, inNewWindow)) {
									// Notes handled the launch, so veto the launcher's regular processing.
									event.doIt = false;
								}
							}
						}
					}
					
					public void preLaunchItemInNewWindow(LauncherEvent event) {
						preItem(event, true);
					}


					public void preLaunchItem(LauncherEvent event) {
						preItem(event, false);	
					}


					public void postLaunchItemInNewWindow(LauncherEvent event) {
					}


					public void postLaunchItem(LauncherEvent event) {
					}

				};
			}
			// This runs on every call, even when the listener already existed, so calling it twice
			// registers it twice.
			LauncherManager.getInstance().addLauncherListener(_launcherListener);
		}
		
		public  static boolean launchNotesApp(String urlString, boolean inNewWindow) {
			boolean bOk = true;
			// Same-window launches open synchronously through the Notes UI API; a NotesException
			// gives false so the caller does not veto.
			if (!inNewWindow) {
				NotesUIWorkspace workspace = new NotesUIWorkspace();
				try {
					workspace.openUrl(urlString);
					
					if (NoteswcPlugin.getDefault().isLogPerformance()) {
						s_logger.log(Level.WARNING, "Launch url end:" + System.currentTimeMillis() + ":" + urlString);
					}
				} catch (NotesException e) {
					e.printStackTrace();
					bOk = false;
				}
			} else {
				// XPages urls are sent to Notes as a command; other urls get the "oinw"
				// parameter appended and are opened in a new Notes view
				final int ANDCHAR = 38; //"&"
				final int QUESTIONCHAR = 63; //"?"
				// The new-window paths always return true, since the work is posted or scheduled
				// and its outcome is not known here.
				int last = ANDCHAR;
				if (urlString.indexOf(".xsp") != -1) { //$NON-NLS-1$
					ExecuteCommandRequest request = new ExecuteCommandRequest(0);
					request.addParameter("xspoinw", urlString); //$NON-NLS-1$
					NotesDispatcherService.getInstance().postMessage(request.toXmlString());
				} else {
				
					if (urlString.indexOf(QUESTIONCHAR) != -1) {
						last = ANDCHAR;
					} else {
						last = QUESTIONCHAR;
					}
					final String notesUrl = urlString + (char) last + "oinw";
					final String tmpStr = "Launch notes bookmark url in new window";
					new NotesWcDefaultUIJob(tmpStr) {
	
						public IStatus runInUIThread(IProgressMonitor monitor) {
	
							if (s_logger.isLoggable(Level.FINE)) {
								s_logger.log(Level.FINE,
										tmpStr + ", url = : " + notesUrl); //$NON-NLS-1$
							}
								NotesViewHelper.createNotesView(notesUrl,
									0, true);
							
							return Status.OK_STATUS;
						}
					}.schedule();
				}
			}
			return bOk;
		}
		
		private static void removeDiscoverFromHelp(final IContributionItem item) {
			if (item != null && item instanceof IMenuManager) {
				Thread removeHelpThread = new Thread("RemoveDiscoverFromHelp") {
					public void run() {
						IContributionItem child = null;
						// Polls the help menu up to 100 times, 100 ms apart (about 10 seconds),
						// because the item may be added after the window opens.
						for (int i = 0;  i < 100 && (child == null); i++) {
							child = ((IMenuManager)item).find("com.ibm.notes.gettingstarted.actions.GettingStartedAction"); //$NON-NLS-1$ 
							try {
								Thread.sleep(100);
							}
							catch (InterruptedException ex) {
								if (s_logger.isLoggable(Level.WARNING)) {
									s_logger.log(Level.WARNING, "Failed to sleep - continue");
								}
							}
						}
						
						// Only an action set item is hidden; if the item never appears, nothing
						// changes.
						if (child instanceof ActionSetContributionItem) {
							child.setVisible(false);
						}
					}
				};
				
				removeHelpThread.start();
			}
		}
		
	    public static void addLauncherContributions(IWorkbenchWindow window) {
			LauncherManager launcherManager = LauncherManager
					.getInstance(window);
			IContributionItem findExisting = launcherManager
					.find("com.ibm.rcp.gettingstarted.GettingstartPerspective");
			// Each item is added only if missing, so opening more windows does not duplicate them.
			if (findExisting == null) {
				// the contribution item doesn't exist
				IContributionItem item = LauncherItemProvider.getGettingStartItem();

				if (item != null) {
					launcherManager.appendToGroup(
							"com.ibm.rcp.ui.contributions", item); //$NON-NLS-1$
				}
				else {
					// remove the getting started item from the help menu
					WorkbenchWindow w = (WorkbenchWindow)window;
					IMenuManager mm = (IMenuManager) w.getMenuManager();
					IContributionItem helpItem = mm.findUsingPath("help");
					removeDiscoverFromHelp(helpItem);
				}
			}
			
			findExisting = launcherManager
					.find("com.ibm.workplace.noteswc.views.NotesHomepage");
			if (findExisting == null) {
				// the contribution item doesn't exist
				launcherManager.appendToGroup(
						"com.ibm.rcp.ui.contributions", LauncherItemProvider.getHomepageItem()); //$NON-NLS-1$
			}			
	    }
	    
		// Opens Updates, Discover or the Notes home page perspective depending on the $DISCOVER_HOMEPAGE preference.
		public static void launchHomePage() {
				// Run as a UI job since showPerspective has to run in the UI thread
				new NotesWcDefaultUIJob("HomePageLauncherJob") {
					
					public IStatus runInUIThread(IProgressMonitor monitor) {
						
						// Reads NotesPreferences/com.ibm.notes.desktopsets from the root
						// preference node; any missing level means the default "1".
						IEclipsePreferences node = Platform.getPreferencesService().getRootNode();
						IEclipsePreferences npNode = null;
						IEclipsePreferences dsNode = null;
						if (node != null) {
							npNode = (IEclipsePreferences)node.node("NotesPreferences");
						}						
						if (npNode != null) {
							dsNode = (IEclipsePreferences)npNode.node(DESKTOP_SETS);	
						}
						
						String prop_discoverHp = "1";
						if (dsNode != null) {
							prop_discoverHp = dsNode.get("$DISCOVER_HOMEPAGE", "1");
						}
						else {
							prop_discoverHp = "1";
						}
						// "4" opens Updates and needs no window; "2" and "6" open the getting
						// started perspective; any other value opens the Notes home page.
						if ("4".equals(prop_discoverHp)) {
							LauncherItemProvider.openUpdates();
							return Status.OK_STATUS;
						}
						IWorkbench workbench = PlatformUI.getWorkbench();	
						IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		
				        if(null == window) { 
				        	return Status.CANCEL_STATUS;
				        } 
				        
						try {
							if (prop_discoverHp.equals("2") || prop_discoverHp.equals("6")) {
								workbench.showPerspective("com.ibm.rcp.gettingstarted.GettingstartPerspective", window); //$NON-NLS-1$
							}
							else {
								workbench.showPerspective("com.ibm.workplace.noteswc.homepage.perspective", window); //$NON-NLS-1$
							}
						}
						catch (WorkbenchException ex) {
			    			ex.printStackTrace();
			    			return Status.CANCEL_STATUS;
			    		}		        
			            return Status.OK_STATUS;
					}
				}.schedule();

		}
		
		/*
		 * Local method to create the container.
		 * This Notes container is to provide a Windows parent for Notes.
		 * It is created in the active window's shell, or moved there if it already exists.
		 */
		
		// This is the scratchpad container
		protected static Label _scratchPadContainer; 
		private static IWorkbenchWindow _lastWindowClosed;
		private static boolean _needFocusUpdate;
		
		private static void createNotesContainer() {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window == null) {
				return;
			}
			
			// if we are closing a workbench, then the 
			// last window closed may still be the active window, so we check here.
			if (window == _lastWindowClosed) {
				return;
			}
			
			Composite windowShell = window.getShell();
			if (windowShell == null) {
				return;
			}
			
			// We only create the scratch pad when the active window's shell has a GridLayout.
            if (!(windowShell.getLayout() instanceof GridLayout))
            	return;
            
			if (_scratchPadContainer == null) {
				if (s_logger.isLoggable(Level.FINE))
					s_logger.log(Level.FINE, "Creating  a new scratchpad control");
				// The numeric style is passed as is.
				_scratchPadContainer = new Label(windowShell, 1074003968);
				_scratchPadContainer.setText("scratchpad");
				GridData gd = new GridData(); 
				// Zero size and hidden, so the label takes no space in the window layout and only
				// serves as a native parent for Notes.
				gd.heightHint = 0;
				gd.widthHint =0;
				_scratchPadContainer.setLayoutData(gd);
				_scratchPadContainer.setVisible(false);
				_scratchPadContainer.setRedraw(false);
				_scratchPadContainer.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						// Clearing the field lets the next activation create a new container.
						_scratchPadContainer.removeDisposeListener(this);
						_scratchPadContainer = null;
						if (s_logger.isLoggable(Level.FINE))
							s_logger.log(Level.FINE, "Scratchpad control is disposed ");
					}
				});
			} else if (!_scratchPadContainer.isDisposed()) {
				if (_scratchPadContainer.getParent() != windowShell) {
					Composite oldParent = _scratchPadContainer.getParent();
					// Moving the existing control keeps its native handle, so Notes does not need
					// to be told again.
					_scratchPadContainer.setParent(windowShell);
					if (s_logger.isLoggable(Level.FINE) && oldParent != null) {
						String logMsg = "Scratchpad control parent has changed, old parent handle = "
								+ NotesBootstrap.getNotesBootstrap().getControlHandle(oldParent)
								+ " ,  new parent handle = "
								+ NotesBootstrap.getNotesBootstrap().getControlHandle(windowShell);
						s_logger.log(Level.FINE, logMsg);
					}
				} else {
					if (_needFocusUpdate) {
						// Runs only after updateSratchpadParent has moved the container during a
						// window close.
						updateActivePageFocus(window);				
						_needFocusUpdate = false;
					}
				}
			}
		}
	
	
		/**
		 * Schedules a UI job that creates or reparents the scratchpad container, or disposes the container.
		 * Nothing is done on the Mac.
		 * @param create is true if this notes container should be created false if it is to be disposed
		 * @param doSendInfo will notify Notes of the new container
		 */
		public static void createNotesEmbeddingContainer(boolean create, final boolean doSendInfo) {
			
			if (_isMacPlatform) {
				return; // only window apps need this.
			}
			
			if (create) {
				NotesWcDefaultUIJob reparentThread =  new NotesWcDefaultUIJob(" create a SWT container for re-parenting") {
					public IStatus runInUIThread(IProgressMonitor monitor) {					
						createNotesContainer();
						return Status.OK_STATUS;
					}
				};
				// Low priority lets other UI work go first.
				reparentThread.setPriority(Job.DECORATE);  
				if (doSendInfo) {
					// The handle is sent after the job finishes, when the control exists; the
					// job's result is not checked.
					reparentThread.addJobChangeListener(new JobChangeAdapter() {
						
						public void done(IJobChangeEvent event) {
							sendScratchPadInfoToNotes();
						}
						
					});
				}
				
				reparentThread.schedule();
			} else {
				// Disposing fires the dispose listener, which clears the field.
				if (_scratchPadContainer != null && !_scratchPadContainer.isDisposed())
					_scratchPadContainer.dispose();
				}
		}
		
		/**
		 * Posts the scratchpad container's window handle to Notes.
		 */
		private static void sendScratchPadInfoToNotes()  { 
			// Checked when the job finishes; the field can still become null before the background
			// job reads it.
			if (_scratchPadContainer == null)
				return;
			
			new NotesWcDefaultJob("Send scratchpad container info to Notes") {
				protected IStatus run(IProgressMonitor monitor) {
					// Note: the window handle is not checked for 0 here.
					String infoRequest =  "<request><scratchpad hwnd='" + NotesBootstrap.getNotesBootstrap().getControlHandle(_scratchPadContainer) + "'/>" +
								"</request>";
					
					NotesDispatcherService.getInstance().postMessage(infoRequest);
					if (s_logger.isLoggable(Level.FINE)) {
						s_logger.log(Level.FINE,"Posted SratchPad Information to Notes, info = : " + infoRequest);
					}
					
					return Status.OK_STATUS;
				}
				}.schedule();
		}
		   
		/**
		 * Clears the references to a closed window and moves the scratchpad container
		 * to another window if it was parented to the closed one.
		 */
		public static void windowClosed(final IWorkbenchWindow window) {
			new NotesWcDefaultJob("Clear window references") {
				protected IStatus run(IProgressMonitor monitor) {
					// Runs in the background; the menu and scratchpad updates below happen at once
					// on the calling thread.
					GroupingInfoUtil.getInstance().clearWindowReference(window);
					return Status.OK_STATUS;
				}
			}.schedule();
        
			TabMenuListener.removeMenuManager(window);
			updateSratchpadParent(window);
	        // Remove the shell listener added in windowOpened() method
			if(window.getShell() != null){
				// Removes the listener added in windowOpened so closed shells are not kept.
				window.getShell().removeShellListener(_shellListener);
			}	

        }

		
		/**
		 * If a shell is closed we transfer the scratch pad parent to another shell
		 */
		private static void updateSratchpadParent(IWorkbenchWindow window) {
			if(_scratchPadContainer == null || _scratchPadContainer.isDisposed())
				return;
			Shell winShell = _scratchPadContainer.getShell();
			// if the parent is not the shell that is closing there is no change
			if (winShell != window.getShell())
				return;

			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
			// With only one window there is nowhere to move to, so the container goes away with
			// the shell.
			if (windows.length == 1)	
				return;
			// if reusing, we need to adjust focus later
			for (int i = 0; i < windows.length; i++) {					
				if (window != windows[i]) {
					Shell shell = windows[i].getShell();
					// The target must meet the same GridLayout condition as in
					// createNotesContainer.
					if (shell != null && shell != winShell && !shell.isDisposed() && shell.getLayout() instanceof GridLayout) {
						_scratchPadContainer.setParent(shell);
						_needFocusUpdate = true;
						// Remembered so that createNotesContainer does not move the container back
						// while this window is still active.
						_lastWindowClosed = window;
						
						if (s_logger.isLoggable(Level.FINE) && winShell != null) {
							String logMsg = "Scratchpad control parent has changed, old parent handle = "
									+ NotesBootstrap.getNotesBootstrap().getControlHandle(winShell)
									+ " ,  new parent handle = "
									+ NotesBootstrap.getNotesBootstrap().getControlHandle(shell);
							s_logger.log(Level.FINE, logMsg);
						}
						break;
					}
				}
			}
		}

		
        /**
         * Small shot of code to make sure the active part gets focus.
         */
		private static void updateActivePageFocus(final IWorkbenchWindow workbenchWindow) {
           new NotesWcDefaultUIJob("Update focus in the next active window") {
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    IWorkbenchPage page = workbenchWindow.getActivePage();
                    if (page == null) {
                        return Status.CANCEL_STATUS;
                    }
                    IWorkbenchPart activePart = page.getActivePart();
                    if (activePart != null) {
                    	activePart.setFocus();
                    } else {
                    	IEditorPart activeEditor = page.getActiveEditor();
                    	if (activeEditor != null) {
                    		activeEditor.setFocus();
                    	}
                    }
                    return Status.OK_STATUS;
                }
            }.schedule();       
		}

		
		/**
		 * When a window is activated the notes embedding container is moved to the active shell
		 */
        public static void windowActivated(IWorkbenchWindow window) {
        	changeScratchPadParent();
        }
		
		/**
		 * A new window was opened. The scratchpad container is updated, Notes main windows get
		 * their launcher contributions and shortcut popup, and the shell listener is added.
		 */
        public static void windowOpened(IWorkbenchWindow window) {
			          
        	// Runs for every window, before the checks below.
        	changeScratchPadParent();
            
        	if (window != null) {
        		Shell shell = window.getShell();
        		if (shell != null) {
        			
        			String pId = (String)shell.getData(PERSONALITY_ID);
        			
        			if (pId != null) {
        				if (HANNOVER_PERSONALITY_ID.equals(pId)) {
        					// Twisty Home Navigator menu contribution for Notes content
        					addLauncherContributions(window);
        					
        					// To disable Eclipse activites for Notes client [Notes DDE] but not Domino Designer client
        					disableDesignerActivities();
        					
        					// plug in the shortcut bar dialog
        					if (window instanceof IWorkbenchWindow) {
        						IWorkbenchWindow workbenchWindow = (IWorkbenchWindow)window;
        						addShortcutPopup(workbenchWindow);
        					}
	        				 // Preloading only schedules a job, so this measures scheduling time,
	        				 // not the preload itself.
	        				 long start = System.currentTimeMillis();  
	                            preloadXpageRuntime();
	                            long end = System.currentTimeMillis();
	                            long diff = end - start;
                            if (s_logger.isLoggable(Level.FINE)) {
                                 s_logger.log(Level.FINE, "NoteswcPluginUtil::The new method to preload xpages took: " + diff + " ms");
            					}
        				}
        			}
        			// Added shell listener to shell of each new opend window
        			shell.addShellListener(_shellListener);
        		}
	           }
        }
        
        /*
		 * Shell listener that on Windows filters out Help events while a shell is deactivated.
		 * The filter is added on deactivation and removed on activation or close.
		 */		
        static private ShellListener _shellListener = new ShellListener(){
			public void shellActivated(ShellEvent e) {
				
				//when the workbench is just loaded and before the first active window shows up we don't do anything
				 IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				 // Only reparents while the active window has no page yet, during startup; later
				 // activations go through windowActivated.
				 if (activeWindow != null && activeWindow.getActivePage() == null) {
					 changeScratchPadParent();
				 }						 
					 
				//only listening to the window activate event on Windows      
				if(s_isWinPlatform){
					  Object obj = e.getSource();
					  if(obj instanceof Shell){
						  Shell shell = (Shell)obj;						 
						  //clear the shell info from the listener
						  getSWTListener().setShell(null);
						  //remove the listener added on this window in shellDeactivated handler
						  Display display_ = shell.getDisplay();
                          display_.removeFilter(SWT.Help, getSWTListener());
					   }
				}
			}
			
			public void shellClosed(ShellEvent e) {
				
				//only listening to this event on Windows				
				if(s_isWinPlatform){
					Object obj = e.getSource();
					  if(obj instanceof Shell){
						  Shell shell = (Shell)obj;						 
						  //clear the shell info from the listener
						  getSWTListener().setShell(null);
						  //remove the listener added on this window in shellDeactivated handler
						  Display display_ = shell.getDisplay();
                          display_.removeFilter(SWT.Help, getSWTListener());
					   }
				}
				
			}
			public void shellDeactivated(ShellEvent e) {

				//only listening to this event on Windows
				if(s_isWinPlatform){
					Object obj = e.getSource();
					  if(obj instanceof Shell){
						  Shell shell = (Shell)obj;						 
						  //set the shell info to the listener
						  getSWTListener().setShell(shell);
						  Display display_ = shell.getDisplay();
						  display_.addFilter(SWT.Help, getSWTListener());                          
					  }
				}
				}
			
			
			public void shellDeiconified(ShellEvent e) {
				// do nothing
				
			}

			public void shellIconified(ShellEvent e) {
				// do nothing
				
			}
        	
        };
        
        private static boolean s_donePreloading = false;

        /**
         * Preloads the XPages runtime once, in a background job, only if a preload key exists in
         * the com.ibm.xsp.rcp preferences or XPagesPreloadDB / XPagesPreload is set in the desktop
         * settings. Otherwise nothing is preloaded.
         */
        private static void preloadXpageRuntime() {
        	// Runs at most once per session; the flag is set when the job is scheduled, not when
        	// it ends, so a failed preload is never retried.
        	if (s_donePreloading) return;
        	
        	Job job = new Job("XpagePreloaderJob") {

        		protected IStatus run(IProgressMonitor monitor) {
        			final long start = System.nanoTime();
        			String xpagePreload = null;
        			int preload = -1;
        			boolean exists = false;
        			String preloadKey = "com.ibm.xsp.rcp.perf.preload";
        			Bundle bundle   = null;
        			Class<?> cls    = null;
        			Method method   = null;
        			String[] keys  = null; 
        			
        			
        			// Check if the com.ibm.xsp.rcp preferences have a set key with the preload prefix.
        	 		try {
        	 			ManagedSettingsPreferences node = (ManagedSettingsPreferences)(new ManagedSettingsScope()).getNode("com.ibm.xsp.rcp");
        	 			keys   = node.keys();
        	 			if(keys != null) {
            				  for (String s : keys) {
                              // A key with the preload prefix counts only when it has a value.
                              if (s.startsWith(preloadKey) && node.get(s, null) != null) {
                            	  exists = true;
                            	  break;
                              }
        	 			  }
        				}
        			 	
        	 			// The desktop settings are looked at only when no such key exists.
        	 			if(exists == false){
        	 				IEclipsePreferences dsNode = (new ManagedSettingsScope()).getNode(DESKTOP_SETS); //$NON--NLS-1$
        	 				if(dsNode != null){
        	 					xpagePreload = dsNode.get("XPagesPreloadDB", null);
        	 					preload = dsNode.getInt("XPagesPreload",0);
        	 				}
        	 			}
        	 			

        			} catch(Exception e) {
        				// Only log this, a preloading failure must not block anything.
                     if (s_logger.isLoggable(Level.FINE)) {
                            s_logger.log(Level.FINE,"Exception while reading the com.ibm.xsp.rcp preferences ", e );
                         }
                  }
        	 		
        			// Preloads when the XPages preference key exists, when XPagesPreloadDB is not
        			// blank, or when XPagesPreload is 1.
        			if (exists || (xpagePreload != null && !"".equals(xpagePreload.trim())) || preload == 1) {
		        		// Now let's call RcpPlugin's preload method dynamically.
		                try {
		                    if (s_logger.isLoggable(Level.FINE)) {
		                    	// exists false means the desktop settings triggered the call, not
		                    	// the com.ibm.xsp.rcp preferences.
		                    	if(exists == false){
		                    		s_logger.log(Level.FINE, "Invoking RcpPlugin.doPreload(),as notes.ini file contains XpagePreload keys");
		                    	}else {
		                    		s_logger.log(Level.FINE, "Invoking RcpPlugin.doPreload(),as Eclipse preferences -> Xpage Performance contains XpagePreload DB");
		                    	}
		                    }

		                    bundle = Platform.getBundle("com.ibm.xsp.rcp");
		                    if (bundle != null) {
		                        // Loaded through the bundle by reflection, so this plug-in does
		                        // not depend on the XPages bundle at compile time and works when
		                        // it is absent.
		                        cls = bundle.loadClass("com.ibm.xsp.rcp.RcpPlugin");
		                        if (cls != null) {
		                            method = cls.getMethod("doPreload", null);
		                            if (method != null) {
		                                // doPreload is called as a static method; the class object
		                                // passed as the receiver is ignored for static methods.
		                                method.invoke(cls, null);
		                                if (s_logger.isLoggable(Level.FINE)) {
		                                    s_logger.log(Level.FINE, "We did successfully call doPreload() of XPages' RcpPlugin.java");
		                                }
		                            }
		                        }
		                    }
		                } catch (Exception e) {
		                	// this call is for performance, even if it fails it should not affect anything else.
		                    if (s_logger.isLoggable(Level.FINE)) {
		                        s_logger.log(Level.FINE, "Exception in calling Xpage plug-in's doPreload()", e );
		                    }
		                }
        			}
    	            
                    if (s_logger.isLoggable(Level.FINE)) {
        			final long diff = (System.nanoTime() - start) / (1000 * 1000);
                     s_logger.log(Level.FINE, "NoteswcPluginUtil::The Xpage plug-in's doPreload() method invocation took: " + diff + " ms");
                    }

                    return Status.OK_STATUS;
        		}

        	};
        	// A system job, so it does not appear in the progress views.
        	job.setSystem(true);
        	job.schedule();

            s_donePreloading = true;
        }
        
	    /**
	     * @return the scratchpad container control
	     */
		public static Control getScratchPadControl() {
			return _scratchPadContainer;
		}
		
		//change Scratch Pad's parent after a window get to be activated or eclipse client starts up
		private static void changeScratchPadParent() {
			// The first time, the container is created and its handle sent to Notes; after that it
			// is only reparented.
			if(_scratchPadContainer == null){			
				createNotesEmbeddingContainer(true, true);				
			}else{
				createNotesContainer();
			}
		}
		
		public static void storeTabImageitem(String compositeID, NotesTabImageItem item) {
			_imageItemMap.put(compositeID, item);
		}

		/**
		 * Returns the tab image item for the composite id. A new item is created and
		 * stored if none exists yet.
		 * @param compositeID
		 */
		public static NotesTabImageItem getTabImageItem(String compositeID) {
			
			// Not synchronised; only used from the UI thread.
			NotesTabImageItem item =  _imageItemMap.get(compositeID);
			if (item == null) {
				item = new NotesTabImageItem(); 
				_imageItemMap.put(compositeID, item);
			}
			return item;
		}
		

		/**
		 * This method scales a ImageData to the new width 
		 * @param srcImageData the source ImageData 
		 * @param width the new width 
		 * @param height the new height
		 * @return the scaled image data 
		 */
		public static ImageData scaleImageData(ImageData srcImageData, int width, int height) {
			if (srcImageData == null) 
				return null;
			// Only 24 and 32 bit data with both sizes smaller is averaged here; everything else,
			// including any enlargement, falls back to SWT's own scaledTo.
			if ((srcImageData.depth == 24 || srcImageData.depth == 32) && width < srcImageData.width && height < srcImageData.height && width >= 0 && height >= 0) {
				//Use a two-dimensional array Average Interpolation scaling algorithm (reduce image size)
				ImageData scaledData = new ImageData(width, height, srcImageData.depth, srcImageData.palette);
				if (srcImageData.alphaData != null){
					// Per-pixel alpha lives in a separate width*height byte array, one byte per
					// destination pixel, independent of bytesPerLine.
					scaledData.alphaData = new byte[width * height];
				}
				// Only shrinking reaches this branch (width and height smaller than the source),
				// so xPixels is at least 1 and the block divisions below never divide by zero.
				int xPixels = srcImageData.width / width;			
				int xPixelsRemainder = srcImageData.width % width;
				// source pixels averaged for the current column; recomputed per column when the width does not divide evenly
				int xBlock = xPixelsRemainder == 0 ? xPixels : 0;	
				
				int yPixels = srcImageData.height / height;
				int yPixelsRemainder = srcImageData.height % height;
				// source pixels averaged for the current row; recomputed per row when the height does not divide evenly
				int yBlock = yPixelsRemainder == 0 ? yPixels : 0;
				
				int xSum = 0;
				int ySum = 0;
				int alphaValue = 0;
				int greenValue = 0;
				int blueValue = 0;
				int redValue = 0;
				int virtualY = 0;
				for (int destY = 0; destY < height; destY++) {
					int virtualX = 0;
					if (yPixelsRemainder != 0) {
						if (destY == 0){
							// Tracks the spread of leftover rows in doubled units so no fractions
							// are needed. Example: source height 10 scaled to 4 gives yPixels 2
							// and remainder 2; the first row starts at 20 - 5*4 = 0, so it takes 2
							// rows, and later rows take 2 or 3 so that the blocks add up to 10.
							ySum = (srcImageData.height * 2) - ((yPixels + (yPixels + 1)) * height);
						} else {
							ySum += (srcImageData.height * 2) - (yBlock == yPixels ? (2 * yPixels * height) : (2 * (yPixels + 1) * height));
						}
						yBlock = ySum <= 0 ? yPixels : yPixels + 1;
					}	
					for (int destX = 0; destX < width; destX++) {
						if (xPixelsRemainder != 0) {
							if (destX == 0){
								xSum = (srcImageData.width * 2) - ((xPixels + (xPixels + 1)) * width);
							} else {
								// Adds twice the source width and subtracts twice the pixels just
								// used times the target width, so xSum stays a running error term;
								// a positive value means the next column takes one extra pixel.
								xSum += (srcImageData.width * 2) - (xBlock == xPixels ? (2 * xPixels * width) : (2 * (xPixels + 1) * width));
							}
							xBlock = xSum <= 0 ? xPixels : xPixels + 1;
						}
						redValue = 0;
						greenValue = 0;
						blueValue = 0;
						alphaValue = 0;
						int alphaSum = 0;
						int avg_red = 0;
						int avg_green = 0;
						int avg_blue = 0;
						int avg_alpha = 0;
						int destIndex = 0;
						if (srcImageData.alphaData == null) {
							for (int atY = 0; atY < yBlock; atY++) {
								for (int atX = 0; atX < xBlock; atX++) {
									int offset = 0;
									switch (srcImageData.depth) {
									case 24: {
										// Reads three bytes per pixel in stored order; channels
										// are indexed by byte position, so for palettes with
										// another byte order the names red, green and blue only
										// describe the position.
										offset = (virtualY + atY) * srcImageData.bytesPerLine + (virtualX + atX) * 3;
										redValue = redValue + (srcImageData.data[offset] & 0xFF);
										greenValue = greenValue + (srcImageData.data[offset + 1] & 0xFF);
										blueValue = blueValue + (srcImageData.data[offset + 2] & 0xFF);
						    		    break;
									}
									case 32: {
										offset = (virtualY + atY) * srcImageData.bytesPerLine + (virtualX + atX) * 4;
										redValue = redValue + (srcImageData.data[offset] & 0xFF);
										greenValue = greenValue + (srcImageData.data[offset + 1] & 0xFF);
										blueValue = blueValue + (srcImageData.data[offset + 2] & 0xFF);
										alphaValue = alphaValue + (srcImageData.data[offset + 3] & 0xFF);
						    		    break;
									}
									}	
								}			
							}
							switch (srcImageData.depth) {
							case 24: { 
								destIndex = destY * scaledData.bytesPerLine + destX * 3;
								break;
							}
							case 32: {
								destIndex = destY * scaledData.bytesPerLine + destX * 4;;
								break;
							}
							}	
							
							
							// Plain block average. Example: a 2x2 block whose red values add to
							// 400 gives 100. The clamp to 255 only guards against rounding.
							avg_red = (redValue / (xBlock * yBlock));
							if (avg_red > 255)
								avg_red = 255;
							scaledData.data[destIndex] = (byte)avg_red;
							avg_green = (greenValue / (xBlock * yBlock));
							if (avg_green > 255)
								avg_green = 255;
							scaledData.data[destIndex + 1] = (byte)avg_green;
							avg_blue = (blueValue / (xBlock * yBlock));
							if (avg_blue > 255)
								avg_blue = 255;
							scaledData.data[destIndex + 2] = (byte)avg_blue;
							if (srcImageData.depth == 32){
								avg_alpha = (alphaValue / (xBlock * yBlock));
								if (avg_alpha > 255)
									avg_alpha = 255;
								scaledData.data[destIndex + 3] = (byte)avg_alpha;
							}						
						} else {
							int alphaIndex = 0;
							for (int atY = 0; atY < yBlock; atY++) {
								for (int atX = 0; atX < xBlock; atX++) {
									// alphaData is indexed by source width rather than
									// bytesPerLine because it has no row padding.
									alphaIndex = (virtualY + atY) * srcImageData.width + (virtualX + atX);
									int alpha = srcImageData.alphaData[alphaIndex] & 0xFF;
									alphaSum = alphaSum + alpha;
									int offset = 0;
									switch (srcImageData.depth) {
									case 24: {
										offset = (virtualY + atY) * srcImageData.bytesPerLine + (virtualX + atX) * 3;
										// Colour is weighted by alpha so that transparent pixels
										// add nothing to the average colour.
										redValue = redValue + (srcImageData.data[offset] & 0xFF) * alpha;
										greenValue = greenValue + (srcImageData.data[offset + 1] & 0xFF) * alpha;
										blueValue = blueValue + (srcImageData.data[offset + 2] & 0xFF) * alpha;
						    		    break;
									}
									case 32: {
										offset = (virtualY + atY) * srcImageData.bytesPerLine + (virtualX + atX) * 4;
										redValue = redValue + (srcImageData.data[offset] & 0xFF) * alpha;
										greenValue = greenValue + (srcImageData.data[offset + 1] & 0xFF) * alpha;
										blueValue = blueValue + (srcImageData.data[offset + 2] & 0xFF) * alpha;
										alphaValue = alphaValue + (srcImageData.data[offset + 3] & 0xFF) * alpha;
						    		    break;
									}
									}									
								}
							}
							// Coverage is averaged without weighting. Example: alphas 255, 255, 0
							// and 0 give 127.
							avg_alpha = (alphaSum / (xBlock * yBlock));
							if (avg_alpha > 255)
								avg_alpha = 255;
							scaledData.alphaData[destY * width + destX] = (byte)avg_alpha;
							// A fully transparent block keeps the zeroed colour bytes of the new
							// image, which also avoids dividing by a zero alpha.
							if (avg_alpha != 0) {
								switch (srcImageData.depth) {
								case 24: { 
									destIndex = destY * scaledData.bytesPerLine + destX * 3;
									break;
								}
								case 32: {
									destIndex = destY * scaledData.bytesPerLine + destX * 4;;
									break;
								}
								}	
								// Divides the alpha-weighted sum by the pixel count and then by
								// the average alpha to undo the weighting. Example: one opaque red
								// 200 pixel beside a transparent one gives 200*255/2/127 = 200.
								avg_red = (redValue / (xBlock * yBlock) / avg_alpha);
								if (avg_red > 255)
									avg_red = 255;
								scaledData.data[destIndex] = (byte)avg_red;
								avg_green = (greenValue / (xBlock * yBlock) / avg_alpha);
								if (avg_green > 255)
									avg_green = 255;
								scaledData.data[destIndex + 1] = (byte)avg_green;
								avg_blue = (blueValue / (xBlock * yBlock) / avg_alpha);
								if (avg_blue > 255)
									avg_blue = 255;
								scaledData.data[destIndex + 2] = (byte)avg_blue;
								if(srcImageData.depth == 32){					
									avg_alpha = (alphaValue / (xBlock * yBlock) / avg_alpha);
									if (avg_alpha > 255)
										avg_alpha = 255;
									scaledData.data[destIndex + 3] = (byte)avg_alpha;
								}
							}
						}
						// Moves the source window along by the width of the block just used, so
						// the varying block widths together cover the whole source row.
						virtualX = virtualX + xBlock;
					}
					virtualY = virtualY + yBlock;
				}
				return scaledData;
			} else {
				return srcImageData.scaledTo(width, height);
			}
		}				
	    	
	    
		/** Shortcut bar key to determine if shortcut bar pop up preference page need to be shown or not. */
		private static final String SHOW_SHORTCUT_POPUP = "SHOW_SHORTCUT_POPUP";
	   
		static CustomPopup popup;
		static  MouseTrackAdapter shortcutMouseListener = null;
		private static final String EIDITING_TOOLBAR_INTRO_CSS = "shortcutPopupEditingToolbar";
		
		/**
		 * Schedules a UI job that adds a hover listener to the shortcut bar of a Notes window
		 * which shows the shortcut popup, if the SHOW_SHORTCUT_POPUP preference is on.
		 */
		private static void addShortcutPopup(final IWorkbenchWindow window) {
			if (window != null) {				
				final IPreferenceStore prefStore = NoteswcPlugin.getDefault().getPreferenceStore();
				String defaultValue = prefStore.getDefaultString(SHOW_SHORTCUT_POPUP);
				// Adds a true default when no default is set, so the popup shows until the user
				// turns it off.
				if (defaultValue == null || "".equals(defaultValue.trim())) {
					prefStore.setDefault(SHOW_SHORTCUT_POPUP, true);
				}
				if (prefStore.getBoolean(SHOW_SHORTCUT_POPUP)) { // If the shortcut bar blurb is on 
					final Shell shell = window.getShell();
					if (shell != null) {
						UIJob job = new UIJob("Add Mouse Track Listener UIJob") {

							public IStatus runInUIThread(IProgressMonitor monitor) {
								Object clientType = shell.getData(CLIENT_TYPE);

								// Only the Notes client type gets the popup, not Designer.
								if (NOTES_CLIENT.equals(clientType)) {
									Object obj = shell.getData("platformPersonality"); //$NON-NLS-1$
									if (obj instanceof IPlatformPersonality2) {
										final Composite shortcutBar = ((IPlatformPersonality2) obj).getShortcutBar();
										if (shortcutBar != null) {

											// Replaces the static listener each time; removal in
											// postClose uses the most recent one.
											shortcutMouseListener = new MouseTrackAdapter() {
												public void mouseHover(
														MouseEvent e) {
													// The single popup is created on the first hover and
													// reused afterwards.
													if( popup != null){
														popup.setVisible(true);
													}else{
														CustomPopup.IHoverPositionHandler handler = new CustomPopup.IHoverPositionHandler() {
															public Point getLocation() {
																Display display = shell.getDisplay();																	
																final Point point = display.getCursorLocation();

																int shortcutLocationX = display.map(shortcutBar, null, shortcutBar.getLocation()).x;	
																// Keeps the popup, assumed 300 pixels wide, inside
																// the right edge of the shortcut bar, and puts it 2
																// pixels below the bar.
																if (point.x + 300 > shortcutLocationX + shortcutBar.getBounds().width){
																	point.x = shortcutLocationX + shortcutBar.getBounds().width - 300;
																}																		
																point.y = display.map(shortcutBar, null, shortcutBar.getLocation()).y + shortcutBar.getBounds().height + 2;
																return point;
															}
														};
														popup = new CustomPopup(shortcutBar, true, handler){
															protected void drawControls(SCanvas shell) {
																TooltipSkin skin = shell.getSkin();
																titleControl = new Label(shell, SWT.NONE);
																titleControl.setFont(skin.getTooltipTitleFont());
																titleControl.setBackground(skin.getTooltipBgColor());	    			
																titleControl.setLayoutData(new GridData());
																Label lb1 = new Label(shell, SWT.BORDER);
																GridData gd = new GridData(GridData.FILL_HORIZONTAL);
																gd.heightHint = 2;
																lb1.setLayoutData(gd);
																lb1.setBackground(skin.getTooltipBorderLineColor());
																textControl = new Label(shell, SWT.WRAP);
																textControl.setFont(skin.getTooltipNormalFont());
																textControl.setLayoutData(new GridData(GridData.FILL_BOTH));
																textControl.setBackground(skin.getTooltipBgColor());
																Label lb2 = new Label(shell, SWT.HORIZONTAL);
																GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
																gd2.heightHint = 1;
																lb2.setLayoutData(gd2);			    	
																lb2.setBackground(skin.getTooltipBorderLineColor());
																extraControl = new Label(shell, SWT.WRAP);
																extraControl.setFont(skin.getTooltipNormalFont());
																extraControl.setBackground(skin.getTooltipBgColor());
																extraControl.setForeground(skin.getToolTipInfoLineColor());
																extraControl.setLayoutData(new GridData(GridData.FILL_BOTH));
																Label lnSpace = new Label(shell, SWT.NONE);
																lnSpace.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		    			
																lnSpace.setVisible(false);
																checkboxControl = new Button(shell, SWT.CHECK);
																checkboxControl.setFont(skin.getTooltipNormalFont());
																checkboxControl.setBackground(skin.getTooltipBgColor());
																checkboxControl.setLayoutData(new GridData(GridData.FILL_BOTH));
															}
															
														};
														popup.setText(NotesWcLogger.getResourceString("str.notes.shortcutbar.ctooltip.title"), 
																NotesWcLogger.getResourceString("str.notes.shortcutbar.ctooltip.shortcutinfo"),
																null, null, NotesWcLogger.getResourceString("str.notes.shortcutbar.ctooltip.editingtoolbarinfo") , NotesWcLogger.getResourceString("str.notes.shortcutbar.ctooltip.donotshow") );
														CustomPopup.ICloseListener closeListener = new CustomPopup.ICloseListener(){

															public void postClose() {
																// Choosing not to show again saves the preference
																// and stops hover listening on this bar.
																if( popup.isCheckboxSelected()){
																		prefStore.setValue(SHOW_SHORTCUT_POPUP, false);
																		shortcutBar.removeMouseTrackListener(shortcutMouseListener);
																}
															}	  			
														};
														popup.setCloseListener(closeListener);
														HashMap<String, String> argumentData = new HashMap<String, String>();
														argumentData.put("EXTRA_INFO", EIDITING_TOOLBAR_INTRO_CSS);
														popup.updateStyle(argumentData);	
														popup.open();
														popup.setOpen(true);		    					
													}
												}
											};
											shortcutBar.addMouseTrackListener(shortcutMouseListener);
										}
									}
								}
								return Status.OK_STATUS;
							}
						};
						job.schedule();
					}
				}
			}
		}
	
		public static IPerspectiveDescriptor findPerspectiveIfOpen(String perspId)
		{
			IPerspectiveDescriptor descriptor = null;
			if (perspId == null) {
				return descriptor;
			}
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			for (int i = 0; i < windows.length; i++)
			{
				// Throws for a window without an active page.
				IWorkbenchPage activePage = windows[i].getActivePage();
				IPerspectiveDescriptor [] descriptors = activePage.getOpenPerspectives();
				for (int j = 0; j < descriptors.length; j++)
				{
					if (perspId.equals(descriptors[j].getId()))
					{
						descriptor = descriptors[j];
						// Breaks only the inner loop, so a match in a later window replaces an
						// earlier one.
						break;
					}
				}
			}
			
			return descriptor;
		}  
		
		/*
		 * DDE specific method to disable Eclipse/OSGi activities for Notes client.
		 * This method is called when a Notes main window is opened.
		 */
		private static void disableDesignerActivities() {
			long start = System.currentTimeMillis();
			IWorkbenchActivitySupport workbenchActivitySupport = PlatformUI.getWorkbench().getActivitySupport(); 
			IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
			// Copied because the manager's set is not changed directly.
			Set<String> activityIds = new HashSet<String>(activityManager.getEnabledActivityIds());
			
			//Disable Eclipse activities
			if (activityIds.contains("activity.eclipse.search") ||  activityIds.contains("activity.ide.preferences.dde") ||  activityIds.contains("activity.eclipse.ui.ide")) {
				if (activityIds.contains("activity.ide.preferences.dde")){
					activityIds.remove("activity.ide.preferences.dde");
				}
				if (!activityIds.contains("activity.hide.perspectives")) {
					activityIds.add("activity.hide.perspectives");
				}
				
				activityIds.remove("activity.debug.ui");
				activityIds.remove("activity.eclipse.ui.ide");
				activityIds.remove("activity.eclipse.extools");
				activityIds.remove("org.eclipse.wst.xml");
				activityIds.remove("org.eclipse.wst.web");
				activityIds.remove("org.eclipse.wst.webservice");
				activityIds.remove("activity.eclipse.search");
				activityIds.remove("activity.eclipse.ui.editors");
				
				workbenchActivitySupport.setEnabledActivityIds(activityIds);		
			}
			long end = System.currentTimeMillis();
			long diff = end - start;
         if (s_logger.isLoggable(Level.FINE)) {
			s_logger.log(Level.FINE, "The DDE activity disablement took: " + diff + " ms");
         }
		}		
		
	    
	    
        /*
         * Remembers the first Notes perspective opened in the session; a null id resets it.
         */
        public static void setFirstNotesPerspectiveOpened(String perspectiveId) {
        	// Only the first id counts, after which the flag blocks further sets; a null call
        	// clears the id but leaves the flag cleared, so later non-null ids are ignored.
        	if ((s_needToSetFirstPersp && _firstNotesPerspOpened == null) || perspectiveId == null) {
        	    _firstNotesPerspOpened = perspectiveId;
        	    s_needToSetFirstPersp = false;
        	    if (s_logger.isLoggable(Level.FINEST)) {
        	    	s_logger.log(Level.FINEST, "We have set first Notes perspective opened to: " + perspectiveId);
        	    }
        	}
        }
        
	    private static IOfflineServiceHelper _helper;
	    
	    private static void addOfflineListener() {
	    // The helper is created once; stoppingNotes clears it.
	    if (_helper != null) {
	    	return;
	    	}	    		    	
	    	// Create the offline helper with a listener
	   	_helper = IOfflineServiceHelperFactory.INSTANCE.create(new INetworkAware() {
	                	    		boolean connected = true; 
	                	    		boolean switchToOnline = false;

									public void disconnected() {
										connected = false;										switchToOnline = false;										NoteswcPluginUtil.sendNetworkNotification(false);
									}

									public IOfflineServiceHelper getOfflineServiceHelper() {
										return _helper;
									}

									public void goOffline() {
										switchToOnline = false;
										connected = false;
									}

									public void goOnline() {
										switchToOnline = true;
									}

									public void offlineRequestCancelled() {	}

									 public boolean offlineRequested() {
										return true;
									  }

									// Reports online only when connected and not in the middle of
									// switching online; going offline is reported from
									// disconnected.
									public void offlineStateChanged() {
										// Prevent notification during switch to online 
										if (connected && !switchToOnline)
											NoteswcPluginUtil.sendNetworkNotification(true);
									  }

									public void onlineRequestCancelled() { }

									public boolean onlineRequested() {
										return true;
									  }

									public void reconnected() {
										connected = true;
									}});
	    
	    // Send the current state
	    IServiceOfflineState state = _helper.getOfflineState(); 
	    // States other than OFFLINE and ONLINE send nothing.
	    if (IServiceOfflineState.OFFLINE.equals(state)) {
	    		sendNetworkNotification(false);
			} else if (IServiceOfflineState.ONLINE.equals(state)) {
        		sendNetworkNotification(true);
			}
	    }
		    
	    private static void sendNetworkNotification(boolean isOnline) {
	    	try {
				NotesNativeCalls.setNetworkStatus(isOnline, NoteswcPluginUtil.class);
				if (s_logger.isLoggable(Level.FINE)) {
			          s_logger.log(Level.FINE, "offlineStateChanged  - is Offline =" + !isOnline);
				}
			} catch (Throwable t) {
				if (s_logger.isLoggable(Level.FINE)) {
			          s_logger.log(Level.FINE, "Error in invoking native call - setNetworkStatus", t);
				}
			}
	    }

		
	    public static String getFirstNotesPerspectiveOpened() {
	    	return _firstNotesPerspOpened;
	    }  
	    
	    /*
	     * Event filter used on Windows to eat up Help events for the shell it is set to,
	     * so no help window is opened. The filter is added upon shellDeactivated and
	     * removed upon shellActivated and shellClosed.
	     */
	    static class SWTListener implements Listener {  	   	
			private Shell _shell;
			
			/*
		     * Handles the help events.
		     */	
	    	public void handleEvent(Event event) {	    
	    		switch (event.type) {
		    		case SWT.Help: 
		    			Widget widget = event.widget;		    			
		    			// Events from controls in other shells pass; events from non-control
		    			// widgets are eaten.
		    			if ((widget instanceof Control) && ((Control) widget).getShell() != _shell)
		    			   return;		    			
		    				//eat up the help event so no help window can be opened
		    				event.type = SWT.None;
		    				event.doit = false;
		    				if(s_logger.isLoggable(Level.FINE)){
		    					s_logger.log(Level.FINE," Help event is eaten up for window : " + _shell.getText());
		    				}
		    			break;
	    		}	    	
	    	}
	    	
	    	public void setShell(Shell shell){
	    		_shell = shell;
	    	}
	    }
	    
	    /**
	     * Lazily creates the single listener; the shell listener always gets the same instance, so
	     * addFilter and removeFilter match.
	     */
	    private static SWTListener getSWTListener(){
	    	
	    	if(_listener != null){
	    		return _listener;
	    	}
	    	
	    	_listener = new SWTListener();
	    	return _listener;	    	
	    }

}
