/*
 * Toolbar and menu toggle that shows or hides the local video preview, picture-in-picture, in the
 * call window. isEnabled requires an available local video canvas and passes the call's video and
 * paused state to ActionUtils. Visibility also needs the local participant's video to be unmuted.
 * Label, tooltip and icon follow whether the local canvas is currently visible.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * This action is a Picture-In-Picture Button in the Call Dialog. The
 * Control is toggle which label & description depends on the current
 * Picture-In-Picture state.
 * 
 *
 */
public class ToolBarPIP extends CallAction {


	public ToolBarPIP() {
		super();
	}

	public int getAccelerator()
	{
		return 262230; // Ctrl+V
	}
	
	public void run() {
		
		// run checks isEnabled again so that a menu item or accelerator cannot toggle the preview
		// while the canvas is unavailable.
		if (!isEnabled())
			return;
		
		hideShowPIP();
	}

	public String getToolTipText()
	{
		// Tooltip only when the control is the call window
		if (isControlCallWindow())
			return SwtUtils.removeMnemonic(getPIPVideoText());
		
		return "";
	}
	
	public String getMenuText()
	{
		return getPIPVideoText();
	}
	
	private String getPIPVideoText()
	{
		// When the preview is visible the text offers to hide it; otherwise it offers to show it.
		if (isLocalCanvasVisible())
			return Messages.hide_pip;
		
		return Messages.show_pip;
	}
	
	@Override
	public boolean isEnabled()
	{
		if ((super.isEnabled() == true) && (getControl().isLocalVideoCanvasAvailable()))
		{
	        Call call = getCall();
	        return ActionUtils.isVideoOptionsEnabled(call, call.isVideoCall(), call.isPaused());
    	}

		return false;
	}
	
	public boolean isVisible()
	{
		if (!isEnabled())
			return false;
		
	    Participant localParticipant;
		try 
		{
			localParticipant = getCall().getLocalParticipant();
		} catch (TelephonyServiceException e) 
		{
			// A service failure while reading the local participant hides the action.
			return false;
		}
		
		if (localParticipant != null && (localParticipant.isVideoMuted() == false))
			return true;
		
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		
		ImageDescriptor id = null;

    	if (isEnabled())
    	{		
			// An enabled action picks between the showing and not-showing icons, while a disabled
			// one uses a single greyed icon.
			if (isLocalCanvasVisible()) {				
				id = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Picture_In_Picture_18x18.png");
			}
			else {
				id = TelephonyUIPlugin.getDefault().getImageDescriptor("images/No_Picture_In_Picture_18x18.png");
			}
		}
		else {
			id = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Picture_In_Picture_18x18_Dis.png");
		}

    	if (SwtUtils.usingHighContrast()) {
    		id = SwtUtils.getScaledImageDescriptor(id);
    	}

		return id;
	}
	
	public void dispose() {
	}
	
	private boolean isLocalCanvasVisible()
	{	
		// The canvas counts as visible only when it exists, is not disposed and reports itself
		// visible.
		if (getLocalVideoCanvas() != null)
		{
			if (!getLocalVideoCanvas().isDisposed() && getLocalVideoCanvas().isVisible())
				return true;
		}
		return false;
	}

	
}
