/*
 * Hosts one application-sharing session. The constructor creates a sharing host, subscribes
 * HostEventHandler to its callbacks and initializes it with the meeting. When the host reports it
 * is available, the chosen desktop, frame or application is shared on the UI thread and a floating
 * toolbar is opened. Host callbacks and toolbar clicks, the latter through AppshareToolbarHandler,
 * become calls on the registered AppshareSessionEventsListener objects via deliverEvent. The
 * session host, toolbar and toolbar shell are shared state that dispose and windowRemoved tear
 * down, while the static helpers use a separate lazily created host to list windows and monitors
 * and to read the server without a session.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.appshare85tk.AppshareFactory;
import com.ibm.collaboration.realtime.appshare85tk.Host85;
import com.ibm.collaboration.realtime.appshare85tk.Host85Listener;
import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.StartSessionAction;
import com.ibm.collaboration.realtime.instantshare.events.AppshareSessionEventsListener;
import com.ibm.collaboration.realtime.instantshare.events.AppshareToolbarListener;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.instantshare.utility.HostUtils;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.Tool;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 *         Host for 8.5 Application Sharing
 */
public class InstantShareHost85 {
    
    static final Logger logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare");
    
    private int _shareType;
    /**
     * Monitor ID for desktop sharing or application ID for application sharing; frame sharing
     * ignores it.
     */
    private int _shareSubType;
    private Meeting _meeting;
    private String _communityId;
    
    /**
     * Created by the first addListener and set back to null by dispose; while it is null,
     * deliverEvent notifies nobody.
     */
    private List _listeners = null;
	/**
	 * Session host, created lazily by getAppshareHost and destroyed by dispose.
	 */
	private Host85 _appshareHost = null;
	
	/**
	 * Host used only by the static query helpers, independent of any session; created by the first
	 * static call and destroyed by the dispose of any instance.
	 */
	private static Host85 _helper = null;
	
    // Event Types
    private static final int APPSHARE_READY_EVENT = 1;
    /**
     * Codes understood by the switch in deliverEvent; any other code reaches no listener method.
     */
    private static final int HOSTING_STOPPED_EVENT = 3;
    private static final int VIEWER_CLOSED_EVENT = 5;
    private static final int INCREMENT_INDICATOR_EVENT = 6;
    private static final int APPSHARE_FAILURE_EVENT = 7;

    /**
     * Set by the first appshareReady call and never cleared, so sharing starts at most once per
     * instance even if availability is reported again.
     */
    private boolean _isReady = false;
    /**
     * The toolbar shell and toolbar are created together in createFloatingToolbar and cleared
     * together by dispose or by the windowRemoved runnable.
     */
    private Shell _toolbarShell = null;
    private FloatingToolbar _floatingToolbar = null;
    
    /**
     * Compared in isFilteredWindow so that this window is treated like the toolbar and viewer
     * windows.
     */
    private static final String SAMETIME_TRANSPARENT_WINDOW_TITLE = "Sametime Appshare Highlighter";
    
    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------
    public InstantShareHost85(Meeting meeting, int shareType, int shareSubType,
                          AppshareSessionEventsListener eventhandler, String communityId) {
        
    	if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace entering method: InstantShareHost85({0}, {1}, {2}, {3})", 
                    new Object[] { meeting, Integer.valueOf(shareType), Integer.valueOf(shareSubType), communityId });
    	}
    	
        _shareType = shareType;
        _shareSubType = shareSubType;
        _meeting = meeting;
        _communityId = communityId;
        
        // The caller's listener is added before the host is initialized, so a readiness or failure
        // callback coming out of init already has someone to notify.
        addListener(eventhandler);
        
        // HostEventHandler is subscribed before init for the same reason; the first
        // getAppshareHost call creates the host and the second reuses it.
        getAppshareHost().addListener(new HostEventHandler());
        getAppshareHost().init(new Object[] { _meeting });
        
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace exiting method: InstantShareHost85()");
        }
    }
    
	// ------------------------------------------------------------------------
    // Dispose
    // ------------------------------------------------------------------------
    public void dispose() {
        
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace entering method: InstantShareHost85.dispose()");
        }
        
        // Listeners are cleared first, so any host callback arriving during teardown is dropped by
        // deliverEvent.
        if (_listeners != null) {
            _listeners.clear();
            _listeners = null;
        }
        
        // The toolbar is unsubscribed from participant changes before it is disposed, undoing the
        // subscription made in createFloatingToolbar.
        if (_floatingToolbar != null) {
            _meeting.removeParticipantsListener(_floatingToolbar);
            _floatingToolbar.dispose();
            _floatingToolbar = null;
        }
        
        if (_toolbarShell != null) {
            _toolbarShell.dispose();
            _toolbarShell = null;
        }
        
        // This throws if the host was never created, which cannot happen after the constructor has
        // run. The static helper is destroyed and reset here, so later static calls create a new
        // instance.
        _appshareHost.destroy();
        if (_helper != null) {
            _helper.destroy();
            _helper = null;
        }
        
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace exiting method: InstantShareHost85.dispose()");
        }
    }
    
    // ------------------------------------------------------------------------
    // Listener management
    // ------------------------------------------------------------------------
    public void addListener(AppshareSessionEventsListener listener) {
        
        // Null and duplicate listeners are not rejected; a listener added twice receives every
        // event twice.
        if (_listeners == null) {
            _listeners = new Vector();
        }
        
        _listeners.add(listener);
    }
    
    public void removeListener(AppshareSessionEventsListener listener) {
        
        if (_listeners != null) {
            if (listener != null) {
                // A null argument is ignored; Vector.remove drops only the first matching entry,
                // so a listener added twice needs two removals.
                _listeners.remove(listener);
            }
        }
    }
    
    // ------------------------------------------------------------------------
    // Appshare host management
    // ------------------------------------------------------------------------
    private synchronized Host85 getAppshareHost() {
        
    	if(logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, "Trace entering method: getAppshareHost()");
    	}
    	
        // Synchronized, so concurrent first calls create only one host for this instance; later
        // calls return that same object.
        if (_appshareHost == null) {
            
        	if(logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, "getAppshareHost: initiating 8.5 Appshare Host");
        	}
        	
        	_appshareHost = AppshareFactory.createHost();
        }
        
        if(logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, "Trace exiting method: getAppshareHost({0})", _appshareHost);
        }
        
        return _appshareHost;
    }
    
    // ------------------------------------------------------------------------
    // Event handling
    // ------------------------------------------------------------------------
    private void appshareReady() {
        
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace entering method: appshareReady()");
        }
        
        // Every availability report advances the progress indicator, whether or not sharing has
        // already started.
        deliverEvent(INCREMENT_INDICATOR_EVENT, 0);
        
        // Only the first call starts sharing; the flag is set here, before the runnable has run.
        if (!_isReady) {
            
            _isReady = true;
            
            final Runnable doit = new Runnable() {
                
                public void run() {
                    
                    // share types: 1 = desktop, 2 = frame, 3 = application
                    switch (_shareType) {
                        
                        case 1:
                            shareDesktop(_shareSubType);
                            break;
                            
                        case 3:
                            shareApplication(_shareSubType);
                            break;
                            
                        case 2:
                            shareFrame();
                            break;
                            
                        default:
                            break;
                    }
                    
                    deliverEvent(APPSHARE_READY_EVENT, 0);
                }
            };
            
            // Sharing creates a Shell, so it runs on the SWT UI thread; asyncExec returns at once,
            // and listeners get the ready event only after the shared window and toolbar exist.
            // For example, share type 3 with sub-type 42 calls shareApplication(42) and then
            // delivers APPSHARE_READY_EVENT; an unknown share type shares nothing but still
            // delivers the ready event.
            Display.getDefault().asyncExec(doit);
        }
        
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace exiting method: appshareReady()");
        }
    }
    
    // ------------------------------------------------------------------------
    // InstantShareSession functionality actions & helper methods
    // ------------------------------------------------------------------------
    private void shareApplication(int applicationID) {
        
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace entering method: shareApplication({0})", Integer.valueOf(applicationID));
        }
        
        // The host window is created first, then the toolbar, which gets type 3 and the same ID so
        // its controls refer to the shared application.
        getAppshareHost().createSharedApplicationWindow(applicationID);
        createFloatingToolbar(Messages.hostbar_application_title, 
                              3, 
                              applicationID);
        
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace exiting method: shareApplication()");
        }
    }
    
    private void shareDesktop(int monitorID) {

        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace entering method: shareDesktop({0})", Integer.valueOf(monitorID));
        }
        
        // Same order as for an application: the toolbar gets type 1 and the monitor ID.
        getAppshareHost().createSharedDesktopWindow(monitorID);
        createFloatingToolbar(Messages.hostbar_desktop_title, 
                              1, 
                              monitorID);
        
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace exiting method: shareDesktop()");
        }
    }
    
    private void shareFrame() {

        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace entering method: shareFrame()");
        }
        
        // The frame case passes null as the host's second argument and sub-type 0 to the toolbar,
        // as there is no monitor or application to name.
        getAppshareHost().createSharedFrameWindow(Messages.hostbar_frame_title, null);
        createFloatingToolbar(Messages.hostbar_frame_title, 
                              2,
                              0);
        
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace exiting method: shareFrame()");
        }
    }
    
    /**
     * Must run on the UI thread because it creates a Shell; it is reached through the runnable
     * scheduled by the first appshareReady call.
     */
    private void createFloatingToolbar(String title, int sharetype, int shareSubType) {
    
        // Create styles for shell
        //
        int floatingToolbarStyle = 2160;
        // A style bit is added when the UI is bidirectional, and further bits on any OS whose name
        // is not linux (case ignored); on Linux the style stays as it is.
        if (SwtUtils.isRunningBidiUI()) floatingToolbarStyle |= 0x4000000;
        
        if (!System.getProperty("os.name").equalsIgnoreCase("linux")) {
            floatingToolbarStyle |= 0xc000;
        } else {
            floatingToolbarStyle |= 0;
        }
        
        // Create and open shell 
        //
        _toolbarShell = new Shell(Display.getDefault(), floatingToolbarStyle);
        // The toolbar reports its clicks to AppshareToolbarHandler and is also subscribed to
        // meeting participant changes; dispose and windowRemoved both undo that subscription.
        _floatingToolbar = new FloatingToolbar(_toolbarShell, new AppshareToolbarHandler(), 
                                               sharetype, shareSubType, _communityId);        
        _meeting.addParticipantsListener(_floatingToolbar);
        
        ImageRegistry imageRegistry = InstantSharePlugin.getDefault().getImageRegistry();
        
        _toolbarShell.setImage(imageRegistry.get("floatingtoolbar"));
        _toolbarShell.setText(title);
        // Layout and pack size the shell to its contents before open shows it.
        _toolbarShell.layout(true);
        _toolbarShell.pack();
        _toolbarShell.open();
    }
    
    private void deliverEvent(int eventType, int errcode) {

        // Listeners are called in insertion order on the caller's thread, which may be a host
        // callback thread or the UI thread; errcode is passed on only for APPSHARE_FAILURE_EVENT.
        if (_listeners != null) {
            
            Iterator iter = _listeners.iterator();
            while (iter.hasNext()) {
                
                AppshareSessionEventsListener eventhandler = 
                    (AppshareSessionEventsListener)iter.next();
                
                switch (eventType) {
                
                    case APPSHARE_READY_EVENT:
                        eventhandler.appShareReady();
                        break;
                                       
                    case HOSTING_STOPPED_EVENT:
                        eventhandler.hostingStopped(); 
                        break;
                        
                    case VIEWER_CLOSED_EVENT:
                        eventhandler.viewerClosed();
                        break;
                        
                    case INCREMENT_INDICATOR_EVENT:
                        eventhandler.incrementIndicator();
                        break;
                        
                    case APPSHARE_FAILURE_EVENT:
                        eventhandler.joinFailureEvent(errcode);
                        break;
                }
            }
        }
    }
    
    public void stopSharing() {
        
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace entering method: stopSharing()");
        }
        
        // The host stops first, then listeners hear HOSTING_STOPPED_EVENT; the toolbar's stop
        // button, toolbar close and windowRemoved all come through here, and left delivers the
        // same event independently.
        getAppshareHost().stopSharing();
        deliverEvent(HOSTING_STOPPED_EVENT, 0);
        
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace exiting method: stopSharing()");
        }
    }

    // ------------------------------------------------------------------------
    // Listener for these service events
    // ------------------------------------------------------------------------
    private class HostEventHandler implements Host85Listener {
        
    	/* (non-Javadoc)
         * @see Host85Listener#appshareAvailable
         */
        public void appshareAvailable() {
            appshareReady();
        }

        /* (non-Javadoc)
         * @see Host85Listener#appshareNotAvailable
         */
        public void appshareNotAvailable(int errorCode) {
            // The host's error code reaches joinFailureEvent unchanged.
            deliverEvent(APPSHARE_FAILURE_EVENT, errorCode);
        }

        /**
         * Reports the end of hosting to the listeners
         */
        public void left(int reason) {
            // The reason is not forwarded; listeners learn only that hosting stopped.
            deliverEvent(HOSTING_STOPPED_EVENT, 0);
        }
        
        /**
         * Progress updates advance the indicator
         */
        public void progressUpdate(int progress, int total) {
            // Progress and total are dropped and each update is one increment, so updates 1/5
            // through 5/5 produce five incrementIndicator calls per listener.
            deliverEvent(INCREMENT_INDICATOR_EVENT, 0);
        }
        
        /**
         * remote viewer sends key events to the host
         */
        public void remoteControlKeyEvent(final int eventType, final char character, final int keyCode) {
            // The remote viewer's key is rebuilt as an SWT event and injected with Display.post,
            // so this machine receives it as a low-level keyboard event; the event type is used as
            // the host supplies it.
            Event newEvent = new Event();
            newEvent.type=eventType;
            newEvent.character=character;
            newEvent.keyCode=keyCode;
            Display.getDefault().post(newEvent);
        }
        
        /**
         * remote viewer's control state has changed
         */
        public void remoteViewerDriving(final boolean isDriving) {
            // A driving change that arrives after windowRemoved has cleared the toolbar is
            // ignored inside the UI runnable.
            Display.getDefault().asyncExec(new Runnable() {
                
                public void run() {
                    if (_floatingToolbar != null) {
                        _floatingToolbar.drivingControlChanged(isDriving);
                    }
                }
            });
        }
        
        /**
         * Called when the shared window is removed
         */
        public void windowRemoved() {
            
            if(logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, "Trace entering method: InstantShareHost85$HostEventHandler.windowRemoved()");
            }
            
            // close the floating toolbar
            //
            if (_floatingToolbar != null) {
                // Toolbar teardown is queued for the UI thread while stopSharing below runs at
                // once, so listeners can hear that hosting stopped before the toolbar is gone.
                Display.getDefault().asyncExec(new Runnable() {
                    
                    public void run() {

                        _meeting.removeParticipantsListener(_floatingToolbar);
                        _floatingToolbar.dispose();
                        _floatingToolbar = null;
                        _toolbarShell.dispose();
                        _toolbarShell = null;
                    }
                });
            }
            
            stopSharing();
            
            if(logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, "Trace exiting method: InstantShareHost85$HostEventHandler.windowRemoved()");
            }
        }
        
        /**
         * Both are ignored; listeners learn of readiness through appshareAvailable and of the end
         * through left and stopSharing.
         */
        public void hostingStarted() {}
        public void hostingStopped() {}
    }
    
    // ------------------------------------------------------------------------
    // Listener for toolbar events
    // ------------------------------------------------------------------------
    private class AppshareToolbarHandler implements AppshareToolbarListener {
        
        public void stopSharingClicked() {
            // The stop button and closing the toolbar have the same effect.
            stopSharing();
        }
        
        public void toolbarClosed() {
            stopSharing();
        }
        
        /**
         * Switches sharing to a different window.
         */
        public void switchAppClicked(int appID, int windowHandle) {
            
            if(logger.isLoggable(Level.FINER)) {
                
                logger.log(Level.FINER, "Trace entering method: switchAppClicked({0}, {1})", 
                                        new Object[] { Integer.valueOf(appID), Integer.valueOf(windowHandle) });
            }
            
            // The frame title is passed for any chosen window.
            getAppshareHost().switchTo(appID, windowHandle, Messages.hostbar_frame_title);
            
            if(logger.isLoggable(Level.FINER)) {
                
                logger.log(Level.FINER, "Trace exiting method: switchAppClicked()");
            }
        }
        
        /**
         * Invites further people into the meeting.
         */
        public void inviteOthersClicked() {
            
            // A null invitee array leaves the meeting unchanged; otherwise the chosen people are
            // turned into presence keys and invited within this session's community.
            Person[] pList = StartSessionAction.getInvitees();
            if (pList != null) {
                PresentityKey[] pkeys = HostUtils.getPresentityKeys(pList);
                _meeting.inviteParticipants(pkeys, _communityId);
            }
        }
        
        public void allowControlClicked(boolean allowed) {
            // The allowed flag is passed straight to the host; the toolbar owns the on/off state.
            getAppshareHost().toggleRemoteControlAllowed(allowed);
        }
    }
    
    // ---------------------------------------------------------------------------------------------
	// helper methods
	// ---------------------------------------------------------------------------------------------
	// Returns the list of application windows to the invoker.
	public static List getApplicationList() {

	    // Shares the static helper host with the other static queries, so the list can be fetched
	    // with no session running; after any dispose a new helper is created here.
	    if(_helper == null) {
	        _helper = AppshareFactory.createHost();
	    }
	    
		return _helper.getWindowList();
	}

	// Returns the list of monitors on the host to the invoker.
	public static List getMonitorsList() {

	    // Uses the same helper host as getApplicationList.
	    if(_helper == null) {
	        _helper = AppshareFactory.createHost();
	    }
	    
		return _helper.getMonitorsList();
	}
	
	public static String getMeetings85Server() {
        
        if(_helper == null) {
            _helper = AppshareFactory.createHost();
        }
	    
        return _helper.getMeetings85Server();
    }
	
	public static boolean isAppshare85Meeting(Meeting meeting) {
		
		if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace entering method: isAppshareMeeting({0})", meeting);
        }
		
		// Result is true if any tool's media name equals the 8.5 appshare tool name; a meeting
		// with no tools gives false, and a match does not end the loop.
		boolean isAppshare85 = false;
		
		Tool tools[] = meeting.getTools();
		
		for (int i = 0; i < tools.length; i ++) {
		    
		    String mediaName = tools[i].getMediaInfo().getMediaName();
		    if(logger.isLoggable(Level.FINER)) {
	            logger.log(Level.FINER, "isAppshareMeeting: media name = {0}", mediaName);
	        }
		    
		    if (mediaName.equals(InstantSharePlugin.APPSHARE85_TOOL)) {
		        isAppshare85 = true;
			}
		}
		
		return isAppshare85;
	}
	
	public static boolean isFilteredWindow(String windowTitle) {
	    
	    boolean isFiltered = false;
	    
	    // Matching is exact and case-sensitive against the three toolbar titles, the highlighter
	    // title and the viewer title; windowTitle must not be null because equals is called on it.
	    if (windowTitle.equals(Messages.hostbar_desktop_title) ||
            windowTitle.equals(Messages.hostbar_frame_title) ||
            windowTitle.equals(Messages.hostbar_application_title)) {
	        
	        isFiltered = true;
	        
	    } else if (windowTitle.equals(SAMETIME_TRANSPARENT_WINDOW_TITLE)) {
            
            isFiltered = true;
            
        } else if (windowTitle.equals(Messages.viewerwindow_title)) {
            
            isFiltered = true;
        }
	    
	    return isFiltered;
	}
}
