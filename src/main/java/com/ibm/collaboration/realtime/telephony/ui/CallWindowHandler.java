/*
 * Keeps a static registry of call windows by call id and opens, positions, alerts for, refreshes
 * and closes those windows. The open paths register a window under its call id, open it, apply
 * display settings taken from the alert manager and telephony preference stores (taskbar flash,
 * centering, bring to front, always on top), and attach one shared dispose listener that removes
 * the entry when the window's shell is disposed. createCallWindow only builds and registers a
 * window on the display thread; openCallWindow(CallWindow) opens an already built window. Shutdown
 * leaves still-active computer-device calls and closes every live window, and incoming-call
 * notification decisions combine alert preferences with the local user's DND status.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.alertmanager.AlertManagerPlugin;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.ui.preferences.Preferences;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.ui.util.window.WindowUtils;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

public class CallWindowHandler
{
    private static final Logger _logger          =
        Logger.getLogger(CallWindowHandler.class.getName());

    /**
     * Keyed by call id; entries are put by the create and open methods, replacing any earlier
     * window for the same id, and removed by the dispose listener.
     */
    private static Hashtable<String,CallWindow>       s_callWindows;

    /**
     * One listener instance serves every window; it finds the entry to remove by comparing shells.
     */
    private static CallWindowDisposeListener       s_listener;
    
    static final String TELEPHONY_PREFS_ID = "com.ibm.collaboration.realtime.telephony.ui.preferences.TelephonyAudioVideoPreferencePage";
    
    private static final String WINDOW_POS_PREFERENCE_SETTING = "usePreviousCallWindowPos";
    /**
     * Read once in the static initializer, so later changes to the preference are not seen by
     * centerCallWindow.
     */
    private static final boolean _usePreviousCallWindowPos;
    
    static
    {
        s_callWindows = new Hashtable<String,CallWindow>();
        s_listener = new CallWindowDisposeListener();
        
        _usePreviousCallWindowPos = TelephonyUIPlugin.getDefault().getPreferenceStore().getBoolean(WINDOW_POS_PREFERENCE_SETTING);    
    }

    /**
     * Registers a new window under the event's call id, seeds conference participants, opens and
     * styles it, then picks the ring when sound alerts are enabled: no device in use plays the
     * callee ring sound path, a computer device plays the per-call incoming ring, and any other
     * device plays the alert sound.
     */
    public static void openCallWindow(Shell shell,IncomingCallEvent event) {
        CallWindow window = new CallWindow(null, event);
        
        if (_logger.isLoggable(Level.FINE)) {
            _logger.fine("creating call window ");

        }
        String id = event.getCallId();

        s_callWindows.put(id, window);
        
        // Only String entries in the conference participant id list are added; entries of other
        // types are skipped.
        if (event.isConferenceCall() && event.getConferenceParticipantIds() != null && event.getConferenceParticipantIds().size() > 0) {
			for (int i = 0; i < event.getConferenceParticipantIds().size() ; i++) {
				if (event.getConferenceParticipantIds().get(i) instanceof String) {
					window.participantAdded((String) event.getConferenceParticipantIds().get(i));
				}
			}
        }

        window.open();
        
        applyCallWindowDisplaySettings(window);

        // add dispose listener
        window.getShell().addDisposeListener(s_listener);

        if (Preferences.isEnableSoundAlerts()) {
          if(window.getDeviceInUse() == null){
        	  // no device in use, play the callee ring
        	  TelephonyUIPlugin.getDefault().playSoundPath(Preferences.getSoundCalleeRing());
        	  
          }
          // if VOIP, ring incoming tone
          else if (window.getDeviceInUse().isComputer()) {
            TelephonyUIPlugin.getDefault().playIncomingRing(id);
          }// if Phone, use alert sound
            else {
              TelephonyUIPlugin.getDefault().playSoundPath(Preferences.getSoundAlert());
            }
        }
    }

    /**
     * Unlike the incoming-call variant, an existing window for the id is reused, with its action
     * bar redrawn, instead of being replaced; the incoming ring plays whenever sound alerts are
     * on, whatever device is in use.
     */
    public static void openVoiceCallWindow(Shell shell,IncomingCallEvent event) {
        String id = event.getCallId();
        CallWindow window;
        if(s_callWindows.get(id) == null){
            window = new CallWindow(null,event);
            if (_logger.isLoggable(Level.FINE)){
                _logger.fine("new call window");
            }
            s_callWindows.put(id,window);
        }
        else{
            window = s_callWindows.get(id);
            window.redrawActionBar();
        }
        
        window.open();
        
       applyCallWindowDisplaySettings(window);
        // add dispose listener
        window.getShell().addDisposeListener(s_listener);

        // play the incoming ring if sound alerts are enabled
        if (Preferences.isEnableSoundAlerts()){
             TelephonyUIPlugin.getDefault().playIncomingRing(id);
        } 
        
    }
    
    public static void createCallWindow(final IncomingCallEvent incomingCall) {
        // syncExec runs construction on the display thread and blocks the caller until the window
        // is registered, so getCallWindow finds it as soon as this returns; the window is not
        // opened here.
        DisplayLoop.getDisplay().syncExec(new Runnable() {
            public void run() {
                
                CallWindow window = new CallWindow(null, incomingCall);
                
                String id = incomingCall.getCallId();
                s_callWindows.put(id, window);
            }
        });
    }
    
    public static void openCallWindow(CallWindow window) {
        window.open();
        applyCallWindowDisplaySettings(window);
        // add dispose listener
        window.getShell().addDisposeListener(s_listener);
    }
    
    /**
     * Centers on the primary monitor unless the previous-position preference is set. Example:
     * monitor x 0, width 1920, height 1080 and window 400 by 300 give newX = (1920 - 400) / 2 =
     * 760 and newY = (1080 - 300) / 2 = 390; a window larger than the monitor gets a negative
     * offset.
     */
    private static void centerCallWindow(CallWindow window) {
        
        if (_usePreviousCallWindowPos == false) {
            Rectangle monitorRect = window.getShell().getDisplay().getPrimaryMonitor().getBounds();
            Rectangle windowRect = window.getShell().getBounds();
            
            int newX = monitorRect.x + (monitorRect.width - windowRect.width) / 2;
            int newY = monitorRect.y + (monitorRect.height - windowRect.height) / 2;
            
            window.getShell().setLocation(newX, newY);
        }
    }

    public static void openCallWindow(Shell shell,Call call, Address[] addresses)
    {
        openCallWindow(call, addresses);
    }

    public static void openCallWindow(Call call)
    {
        // The expected addresses come from the call options, which must be a CallOptionsInternal
        // for the cast to succeed.
        openCallWindow(call, ((CallOptionsInternal) call.getCallOptions()).getExpectedAddresses());
    }

    /**
     * Registers under call.getId(), adds each address's participant id, and before opening marks
     * video calls as having video with the participant area shown and non-telephone calls as voice
     * chat; addresses must be non-null.
     */
    public static void openCallWindow(Call call, Address[] addresses)
    {
        CallWindow window = new CallWindow(null, call);

        String id = call.getId();

        s_callWindows.put(id, window);

        // Add current participants to the CallWindow
        for (int i = 0; i < addresses.length; i++)
            window.participantAdded(addresses[i].getParticipantId());
        
        if (call.isVideoCall())
        {
            window.setHasVideo(true);
            window.displayParticipantArea(true);
        }
        
        if(!call.isTelephoneCall()){
            window.setIsVoiceChat(true);
        }
        window.open();
        
    	applyCallWindowDisplaySettings(window);

        // add dispose listener
        window.getShell().addDisposeListener(s_listener);
    }
    
    /**
     * Returns early when the window or its shell is missing or disposed; otherwise flashes the
     * taskbar, centers, brings to front and sets always-on-top in that order, each gated by its
     * own preference and using the window's WindowUtils.
     */
    public static void applyCallWindowDisplaySettings(CallWindow window)
    {
        if (window == null || window.getShell() == null || window.getShell().isDisposed()) {
            return;
        }
        if(isFlashTaskbar()){
            flashTaskbar(window.getShell(), window._winutil);
        }
        
        centerCallWindow(window);
        if(isBringToFront()){           
            bringToFront(window.getShell(), window._winutil);
        }
        if(isAlwaysOnTop()){
            setCallWindowAlwaysOnTop(window.getShell(), window._winutil);
        }   
    }
    
    /**
     * The null check matters because Hashtable throws NullPointerException on a null key.
     */
    public static CallWindow getCallWindow(String id)
    {
        if (id == null) {
            return null;
        }
        if (s_callWindows.containsKey(id)) {
            return s_callWindows.get(id);
        }
        return null;
    }
    
    public static Hashtable<String, CallWindow> getAllOpenCallWindows(){
        
        // Returns the live registry rather than a copy, so callers see and can change its entries.
        return s_callWindows; 
    }

    public static void showTelephonyPreferences(){
        WorkbenchAdapter.showPreferences(TELEPHONY_PREFS_ID);
    }

    static class CallWindowDisposeListener implements DisposeListener {
        /**
         * Compares the disposed source with each window's shell by identity, removes the first
         * match and returns at once, so iteration does not continue over a key set that was just
         * changed.
         */
        public void widgetDisposed(DisposeEvent e) {
            Object source = e.getSource();
            for (Object key : s_callWindows.keySet()) {
                CallWindow callWindow = s_callWindows.get(key);
                if (source == callWindow.getShell()) {
                    s_callWindows.remove(key);
                    return;                
                }
            }
        }
    }

    public static void handleShutdown() {
        if(s_callWindows == null || s_callWindows.size() == 0) {
            return;
        }
        Set<String> keys = s_callWindows.keySet();
        // Computer-device calls that are still active are left before their window closes; closing
        // here can dispose shells, and the dispose listener then removes entries from the map, so
        // this loop walks a copy of its keys.
        for (Object key : new ArrayList<String>(keys)) {
            CallWindow callWindow = s_callWindows.get(key);
            if(callWindow != null && null != callWindow.getShell() && !callWindow.getShell().isDisposed() ) {
                if (callWindow.getDeviceInUse() != null && callWindow.getDeviceInUse().isComputer()) {
                    Call call = callWindow.getCall();                
                    if(call != null && call.isActive()) {
                        try {
                            call.leaveCall();
                        } catch (TelephonyServiceException e) {
                            if (_logger.isLoggable(Level.WARNING)) {
                                _logger.log(Level.WARNING, e.getMessage(), e);
                            }
                        }
                    }
                }
                // Set before close on every window closed here, whether or not its call was left,
                // as handleMissedCallUIUpdates also does.
                callWindow.setNotDefaultClose(true);
                callWindow.close();
            }
        }        
    }

    /**
     * Refreshes every registered window whose shell is present and undisposed, iterating the live
     * key set.
     */
    public static void updateAllCallWindows() {
        if(s_callWindows == null || s_callWindows.size() == 0) {
            return;
        }
        Set<String> keys = s_callWindows.keySet();
        for (Object key : keys) {
            CallWindow callWindow = s_callWindows.get(key);
            if(callWindow != null && null != callWindow.getShell() && !callWindow.getShell().isDisposed() ) {
            	callWindow.updateCallWindowUI();
            }
        }
    }

    boolean broughtToWayFront = false;
    /**
     * A minimized shell is restored first, through restoreWhenMinimizedWOActivating on Windows
     * when a WindowUtils is given and setMinimized(false) otherwise. On Mac the shell is
     * force-activated; elsewhere it is moved above the shell that was active, and with no active
     * shell and a WindowUtils, toggling on-top true then false raises it without activating it.
     */
    private static void bringToFront(Shell shell, WindowUtils winutil) {
        // Read before restoring so it names the shell that was active when this was called.
        Shell activeShell = shell.getDisplay().getActiveShell();
        if (shell.getMinimized()) {
 
            if (winutil!=null && OSUtils.isWin32()){
                winutil.restoreWhenMinimizedWOActivating();
            }else{
            shell.setMinimized(false);
            }
        }
        if (OSUtils.isMac()) {
            shell.forceActive();
        } else {
            shell.moveAbove(activeShell);
            // no active shell: raise the window to the top without activating it
            if (activeShell == null && winutil!=null) {
                winutil.setOnTopWOActivating(true);
                winutil.setOnTopWOActivating(false);
            }

        }
    }

    /**
     * Does nothing without a WindowUtils or on Linux, and on Mac first sends the shell to the
     * back. It then starts the user notification and adds a listener that stops it and removes
     * itself on the first activation or close of the shell; other shell events are ignored.
     */
    private static void flashTaskbar(Shell localShell, WindowUtils winutil) {
        if(winutil == null) {
            return;
        }
        // no taskbar flashing on Linux
        if(OSUtils.isLinux())
        {
            return;
        }
        else if(OSUtils.isMac()) {
            // moveBelow null is send to back
            localShell.moveBelow(null);
        }       
       
        winutil.notifyUser(true /* true if the caller should continue to notify */);
        localShell.addShellListener(new ShellListener() {
            public void shellActivated(ShellEvent e) {
                localShell.removeShellListener(this);
                winutil.notifyUser(false);
            }
            public void shellClosed(ShellEvent e) {
                localShell.removeShellListener(this);
                winutil.notifyUser(false);
            }

            public void shellDeactivated(ShellEvent e) {}
            public void shellDeiconified(ShellEvent e) {}
            public void shellIconified(ShellEvent e) {}
        });
    }
    
    /**
     * winutil must be non-null here.
     */
    private static void setCallWindowAlwaysOnTop(Shell shell, WindowUtils winutil) {
        winutil.setOnTop(true);
    }
    
    /**
     * Flash and bring-to-front read the alert manager store's event-9 option keys, option_2 and
     * option_1; always-on-top reads the telephony plugin's own store.
     */
    private static boolean isFlashTaskbar(){
        return AlertManagerPlugin.getDefault().getPreferenceStore()
        .getBoolean("pref_event_9_option_2");
    }
    private static boolean isBringToFront(){
        return AlertManagerPlugin.getDefault().getPreferenceStore()
        .getBoolean("pref_event_9_option_1");
    }
    private static boolean isAlwaysOnTop(){
        return TelephonyUIPlugin.getDefault().getPreferenceStore()
                .getBoolean("callwindowAlwaysOnTop");
    }
    
    /**
     * True only when a local person is found for the community and has DND or mobile DND status;
     * no person gives false.
     */
    public static boolean isMyStatusDND(String comId){
        Person p = PeopleUtil.getLocalPerson(comId);
        if(p!= null){
            if(p.getStatus()== Person.STATUS_DND
                    || p.getStatus()== Person.STATUS_MOBILE_DND){
                return true;
            } else {
                return false;
            }           
        }else {
            return false;
        }
    }
    
    /**
     * Shows the notification when either incoming-alert preference is on; only when SUT is enabled
     * and the user is in DND does the DND preference apply, suppressing it when set. Example:
     * alert_incoming true, SUT enabled, DND, not_alert_dnd true gives false; the same with SUT
     * disabled gives true.
     */
    public static boolean showIncomingCallNotification(IncomingCallEvent e){
        boolean showNoti = AlertManagerPlugin.getDefault().getPreferenceStore()
                .getBoolean("pref_event_9_alert_incoming")
                || AlertManagerPlugin.getDefault().getPreferenceStore()
                .getBoolean("pref_event_9_not_alert_phone");
        
        if(CommunityAdapter.isSUTEnabled()){            
            if(showNoti){
                if(isMyStatusDND(e.getCommunityId())){
                    showNoti =  !AlertManagerPlugin.getDefault().getPreferenceStore()
                    .getBoolean("pref_event_9_not_alert_dnd")
                    ;// do not show the notification while on DND
                }
            }
        }
        return showNoti;
        
    }

	/**
	 * Windows are chosen only by isVideoCall or isVoiceChat; no call state is checked here.
	 */
	public static List<CallWindow> getActiveVideoCallWindows() {
		List<CallWindow> callWindowList = new ArrayList<CallWindow>();
		for (String id : CallWindowHandler.s_callWindows.keySet()) {
    		CallWindow currentWindow = CallWindowHandler.s_callWindows.get(id);
    		if (currentWindow.isVideoCall() || currentWindow.isVoiceChat()) {
    			callWindowList.add(currentWindow);
    		}
        }
		return callWindowList;
	}
	

    /**
     * The ring for the window's call stops only when stopRings is set. An incoming window with a
     * live shell is closed when the closeWindow2 preference is on; otherwise an unconnected
     * incoming window is marked missed and its UI and button area are rebuilt.
     */
    public static void  handleMissedCallUIUpdates(CallWindow _callWindow, boolean stopRings){

        if(stopRings){
            TelephonyUIPlugin.getDefault().stopIncomingRing(_callWindow.getCallID());
        }
        boolean closeWindow = TelephonyUIPlugin.getDefault().getPreferenceStore().getBoolean("closeWindow2");

        if (_callWindow.isIncomingCall() && _callWindow.getShell() != null && !_callWindow.getShell().isDisposed() && closeWindow){
            _callWindow.setNotDefaultClose(true);
            _callWindow.close();        
        }else{
            if(!_callWindow.isConnected() && _callWindow.isIncomingCall()){
                _callWindow.setMissedCall(true);
            }
            _callWindow.updateCallWindowUI();
            _callWindow.recreateButtonArea(); 
        }
    }



}
