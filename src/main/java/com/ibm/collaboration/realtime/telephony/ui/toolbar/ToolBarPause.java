/*
 * Provides the toolbar and menu action that puts the current call on hold or resumes it. run
 * chooses the direction from isLocalUserPaused, and setProcessing then blocks further toggles for
 * an interval read from preferences. The block is recorded in a static map keyed by call ID, which
 * ToolBarResumeCall also reads and writes through isProcessing and setProcessing. A resume from
 * either button therefore disables both until a UI timer removes the entry and refreshes the
 * control. The label, icon and enablement all read the same paused state, so they switch together.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.extension.ICallActionControl;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class ToolBarPause extends CallAction
{
    private static final Logger _logger = Logger.getLogger(ToolBarPause.class.getPackage().getName());
    /**
     * Set when this action pauses the call and cleared when it resumes it. For a device that is
     * not the computer, isEnabled allows the toggle only while this is true, so a hold started
     * here can always be resumed here.
     */
    private boolean _pausedInCallWindow = false;
    
    /**
     * Lockout length in milliseconds after a pause or resume; zero or less turns the lockout off.
     * It is static, so each constructor call overwrites it for every instance.
     */
    private static int _interval;
    /**
     * Call IDs currently inside the lockout window. Only the presence of a key matters; the value
     * put is always TRUE.
     */
    private static WeakHashMap<String,Boolean> _processingMap = new WeakHashMap<String,Boolean>();
    
    public ToolBarPause() {
        // Reread on each construction, so a changed preference applies once a new action is
        // created.
        _interval = TelephonyUIPlugin.getDefault().getPreferenceStore().getInt("pauseResumeInterval");
    }
    
    /**
     * Package-visible so ToolBarResumeCall can disable itself during a lockout started by either
     * action.
     */
    static boolean isProcessing(final String callId) {
        return _processingMap.containsKey(callId);
    }
    @Override
    public int getAccelerator()
    {
        return SWT.CTRL | 'H';
    }
    
    /**
     * Run the Hold or Resume action.
     */
     @Override
     public void run()
     {
         try {
             // The toggle direction comes from the inherited paused state. For example, if the
             // user is paused, resumeCall runs and the call-window flag is cleared.
             if (isLocalUserPaused())
             {
                 _logger.fine("resuming call");
                 getCall().resumeCall();
                 _pausedInCallWindow = false;
             }
             else
             {
                 _logger.fine("pausing call");
                 getCall().pauseCall();
                 _pausedInCallWindow = true;
             }
                 
             // Reached only if pauseCall or resumeCall did not throw, so a failed request starts
             // no lockout and leaves the button usable.
             setProcessing(getControlShell(),getControl(),getCall().getId());
         }
         catch (TelephonyServiceException e)
         {
             // On failure the exception is logged and _pausedInCallWindow keeps its previous
             // value.
             if (_logger.isLoggable(Level.SEVERE))
             {
                 _logger.log(Level.SEVERE,e.getMessage(),e);
             }
         }
     }

    static void setProcessing(final Shell shell, final ICallActionControl control, final String callId) {
        // Disable pause automatically for specific amount of time, after a pause action.
        if ( _interval > 0 ) {
            _processingMap.put(callId,Boolean.TRUE);
            // The Runnable runs on the UI thread after _interval ms; with 2000, the call stays
            // blocked for about two seconds.
            shell.getDisplay().timerExec(_interval,new Runnable() {

                @Override
                public void run()
                {
                    // Removed before the dispose check, so the call is unblocked even if its
                    // window has already closed.
                    _processingMap.remove(callId);
                    if (shell.isDisposed()==false)
                    {
                        // Refreshes the control so isEnabled is evaluated again now that the ID
                        // has left the map.
                        control.updateControlUI();
                    }
                }
            });
        }
    }
     
     /**
      * Return the tool tip text for this action.
      */
     @Override
     public String getToolTipText()
     {
         if (isLocalUserPaused())
         {
             return Messages.resume_call;
         }
         else
         {
             // The tooltip has the mnemonic stripped, while getMenuText returns the same message
             // with it.
             return SwtUtils.removeMnemonic(Messages.put_my_call_on_hold);
         }
     }
     
     /**
      * Get the menu text for this action.
      */
     @Override
    public String getMenuText()
     {
        if (isLocalUserPaused())
        {
            return Messages.menu_resume_call;
        }
        else
        {
            return Messages.put_my_call_on_hold;
         }
     }

     /**
      * Determine if the action is enabled.
      * <p>
      * Return true if the action is enabled, otherwise false.
      */
     @Override
     public boolean isEnabled()
     {  
         // Checks run in order and the first one that fails decides the result; the numbered log
         // texts name the branch taken.
         boolean enabled = true;
         Call call = getCall();

         if (super.isEnabled()==false)
         {
             _logger.finer("false #1 - super not enabled");
             enabled = false;
         }
         else if (call == null)
         {
             _logger.finer("false #2 - no call");
             enabled = false;
         }
         else if (!call.isActive())
         {
             _logger.finer("false #3 - call not active");
             enabled = false;
         }
         else if (_processingMap.containsKey(call.getId()))
         {
             // A lockout disables the action without logging.
             enabled = false;
         }
         else {
             boolean connected = CallHandler.isCallConnected(call.getId());
             // ActionUtils decides from the call and its connected state, taken from CallHandler.
             boolean pauseEnabled = ActionUtils.isPauseAllowed(call, connected);
             
             if ( !pauseEnabled )
             {
                 if ( _logger.isLoggable(Level.FINER) )
                     _logger.finer("false #4 - pause not allowed, connected="+connected);
                 enabled = false;
             }
             else {
                 // Do not allow hold/resume action on non-voip device
                 // unless the call window was held.
                 EndpointDescriptor device = getDeviceInUse();
                 // The device checks only run once pausing is allowed; a missing device disables
                 // the action.
                 if (device == null) {
                         _logger.finer("false #5 - device is null");
                     enabled = false;
                 }
                 else if (device.isComputer()) {
                         _logger.finer("true #6 - device is Computer");
                     enabled = true;
                 }
                 else if (_pausedInCallWindow) {
                     _logger.finer("true #7 - call window paused");
                     enabled = true;
                 }
                 else {
                     // classic call and the call window did not paused, so base the enable on the mergeable check.
                     boolean mergeableCall = false;
                     // mergeableCall is true only when getMergeableCalls returns an empty list. If
                     // the lookup throws, it stays false and the action is disabled.
                     try
                     {
                         mergeableCall = call.getMergeableCalls().isEmpty();
                     }
                     catch (TelephonyServiceException e)
                     {
                         _logger.warning(e.getMessage());
                     }
                     
                     if ( _logger.isLoggable(Level.FINER) )
                         _logger.finer(Boolean.toString(mergeableCall)
                             + " #8 - call is mergeable");
                     enabled = mergeableCall;
                 }
             }
         }

         return enabled;
     }

     /**
      * Get the image descriptor for this action.
      */
     @Override
     public ImageDescriptor getImageDescriptor()
     {   
         // The disabled icon is used whenever isEnabled is false, whatever the paused state; the
         // enabled icon differs by paused state.
         ImageDescriptor imgDesc = null;
                 
         if (isEnabled())
         {
             if (isLocalUserPaused())
             {
                 imgDesc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/On_Hold_16x16.png");
             }
             else
             {
                 imgDesc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Hold_16x16.png");
             }
         }
         else
         {
             imgDesc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Hold_16x16_d.png");
         }
         
         // In high-contrast mode a scaled copy of the chosen descriptor is returned.
         if (SwtUtils.usingHighContrast()) {
             return SwtUtils.getScaledImageDescriptor(imgDesc);
         } else {
             return imgDesc;
         }
     }
     
     @Override
    public void dispose()
     {
     }
     
     /**
      * Determine if the action is visible.
      * <p>
      * Return true if the action is visible, otherwise false.
      */
     @Override
     public boolean isVisible()
     {
         // Show the pause button only if the device in use is the computer and the call supports pausing.
         Call call = getCall();
         // Visible only for a connected call on the computer device that supports the "pauseCall"
         // capability. It can still be visible while disabled, for example during a lockout.
         if ( call != null && call.isConnected() && getDeviceInUse() != null ) {
             if ( getDeviceInUse().isComputer() && call.isCapabilitySupported("pauseCall")) {
                 return true;
             }
         }

         return false;
     }    
}
