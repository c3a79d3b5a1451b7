/*
 * Toolbar and menu action that merges the current call with one other call in a single step. It is
 * enabled only when the call supports the mergeCalls capability and exactly one mergeable call
 * exists. run then fetches that call, finds the call windows for both calls, and hands both ids
 * and display names to TelephonyCallHandler.mergeCalls. Telephony service failures are logged at
 * WARNING and not rethrown.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.CallWindowHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;

public class ToolBarMergeCalls extends CallAction
{

	private static final Logger _logger = Logger.getLogger(ToolBarMergeCalls.class.getPackage().getName());
	
	public int getAccelerator()
	{
		return 262215; // Ctrl+G
	}
	
	public void run()
	{
		openMergeDialog();
	}

	public boolean isVisible()
	{
		Call call = getCall();
		// Visibility needs a live, active call that supports mergeCalls, but unlike isEnabled it
		// does not check how many calls are mergeable.
		if ((call != null) && (!call.isEnded()))
		{
			if (call.isActive() && call.isCapabilitySupported("mergeCalls"))
			{
				return true;
			}					
		}
		return false;
	}
	
	@Override
	public boolean isEnabled()
	{
		if (super.isEnabled() == false)
			return false;
		
		if (getCall().isCapabilitySupported("mergeCalls") == false) {
			return false;
		}
		
		try
		{	
			// Exactly one candidate is required, so zero, two or more mergeable calls disable the
			// action; this matches openMergeDialog, which merges only when the list has exactly
			// one entry.
			if (getCall().getMergeableCalls().size() == 1) 
			{
				return true;
			}
		} catch (TelephonyServiceException e)
		{
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, e.getMessage(), e);
			// If the mergeable calls cannot be fetched, the warning is logged and the action stays
			// enabled.
			return true;
		}

		return false;
	}

	public ImageDescriptor getImageDescriptor()
	{
		ImageDescriptor	id = null;
		
		if (isEnabled()) {
			id = TelephonyUIPlugin.getDefault().getImageDescriptor("images/MergeActiveCall_16x16.png");
		}
		else {
			id = TelephonyUIPlugin.getDefault().getImageDescriptor("images/MergeActiveCall_d_16x16.png");
		}

    	if (SwtUtils.usingHighContrast()) {
    		id = SwtUtils.getScaledImageDescriptor(id);
    	}

		return id;
	}
	
	public String getToolTipText()
	{
		return SwtUtils.removeMnemonic(Messages.merge_active_calls);
	}
	
	public String getMenuText()
	{
		return Messages.menu_merge_active_calls;
	}
	
	public void out(String s)
	{
		if (_logger.isLoggable(Level.FINE))
			_logger.fine(s);
	}
	
	/**
	 * Merge the calls
	 */
	protected void openMergeDialog() {
		
		// With no toolbar attached the action does nothing.
		if (getCallActionToolBar() == null)
			return;

		try
		{
			List<Call> calls = getCall().getMergeableCalls();
			// Lists of any other size fall through without a merge.
			if (calls.size() == 1)
			{
				doQuickMerge(calls.get(0));
			}
		} catch (TelephonyServiceException e)
		{
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, e.getMessage(), e);
		}

    } // openMergeDialog

	/**
    * Merge a call without opening the dialog.
    */
    protected void doQuickMerge(Call c) {
		
		String			other_call_id 	= null;
		String			call_id			= null;
		CallWindow 		cw1				= null;
		CallWindow 		cw2				= null;
        
		cw2 							= CallWindowHandler.getCallWindow(getCall().getId());
		if (c != null) {
            other_call_id               = c.getId();
            cw1                         = CallWindowHandler.getCallWindow(other_call_id);
        }
			      
        // Both calls need an open call window, because the display names are taken from the
        // windows; otherwise the merge is skipped silently.
        if ((cw2 == null) || (cw1 == null)) {
            return;
        } 
        
        try {
            call_id = getCall().getId();
			
			boolean myself_on_hold = false;
			// A conference call reports its own paused state, while a two-party call uses the
			// local user's pause state.
			if (getCall().isConferenceCall())
			{
				myself_on_hold = getCall().isPaused(); 
			} else {
				myself_on_hold = isLocalUserPaused();
			}
			
			String cw2_display_name = TelephonyUtil.getNameToDisplayForMerging(cw2);
			String cw1_display_name = TelephonyUtil.getNameToDisplayForMerging(cw1);
			
            // The order of arguments depends on hold: when the local side is on hold, the other
            // call and its name go first; otherwise the current call goes first.
            if (myself_on_hold) {
				
				TelephonyCallHandler.mergeCalls(other_call_id, cw1_display_name, call_id, cw2_display_name);
			} else {
				
                TelephonyCallHandler.mergeCalls(call_id, cw2_display_name, other_call_id, cw1_display_name);
            }
        } catch (TelephonyServiceException e) {
            if (_logger.isLoggable(Level.WARNING)) {
            	_logger.log(Level.WARNING, e.getMessage(), e);
            }   // if
        }   // try
    } // doQuickMerge

}
