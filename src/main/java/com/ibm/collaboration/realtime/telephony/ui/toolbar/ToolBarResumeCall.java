/*
 * Push-button action that resumes a held call and is shown only while the local user is paused. It
 * shares ToolBarPause's lockout: isEnabled consults ToolBarPause.isProcessing, and run starts a
 * new lockout through ToolBarPause.setProcessing. The pause and resume buttons therefore cannot
 * fire again within the configured interval.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ToolBarResumeCall extends CallAction
{
    private static final Logger _logger = Logger.getLogger(ToolBarResumeCall.class.getPackage().getName());
    
    public static final String ACTION_ID = "com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarResumeCall";
    
    public ToolBarResumeCall()
    {
        // Created as a plain push button rather than a check-style toggle.
        super(AS_PUSH_BUTTON);
    }
    
    public String getText()
    {
        return Messages.resume_call;
    }
    
    /**
     * Return the tool tip text for this action.
     */
    @Override
   public String getToolTipText()
    {
        return Messages.resume_call;
    }
    
    /**
     * Determine if the action is enabled.
     * <p>
     * Return true if the action is enabled, otherwise false.
     */
    @Override
    public boolean isEnabled()
    {
    	boolean enabled = true;
    	
    	Call call = getCall();
    	
    	// The lockout is checked first. A null call skips this check, then fails the inactive test
    	// below and is also disabled.
    	if (call != null  && ToolBarPause.isProcessing(call.getId())) {
    		return false;
    	}
    	
        if (call == null || !call.isActive())
        {
            enabled = false;
        }
        
        return enabled;
    }
    
    @Override
    public boolean isVisible()
    {
    	boolean visible = true;
    	
        Call call = getCall();
        
        // Hidden for a missing or inactive call before the paused state is consulted.
        if (call == null || !call.isActive())
        {
            visible = false;
        }
        else 
        {
            // Only show resume button if local user is paused
            visible = isLocalUserPaused();
        }
        
        return visible;
    }
    /**
     * Run the Resume action.
     */
    @Override
   public void run()
    {
        Call call = getCall();
        
        // With no call, run does nothing.
        if (call != null)
        {
            try
            {
                call.resumeCall();
                
                // The lockout starts only after a successful resume. If resumeCall throws, the
                // error is logged at SEVERE and no lockout is set.
                ToolBarPause.setProcessing(getControlShell(),getControl(),call.getId());
            }
            catch (TelephonyServiceException e)
            {
                if (_logger.isLoggable(Level.SEVERE))
                {
                    _logger.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        }
    }
}
