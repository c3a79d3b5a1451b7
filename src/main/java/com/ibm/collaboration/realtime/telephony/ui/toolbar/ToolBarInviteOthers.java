/*
 * Toolbar and menu action that opens the invite dialog for the current call and reports its own
 * enabled, visible and icon state from call conditions. isEnabled is the core check, and isVisible
 * and getImagePath both defer to it, so changing it also changes visibility and which icon file is
 * picked.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.jface.resource.ImageDescriptor;

public class ToolBarInviteOthers extends CallAction
{
	public int getAccelerator()
	{
		return 262217; // Ctrl+I
	}
	
	public void run()
	{	
		super.openInviteDialog();
	}
	
	public String getToolTipText()
	{
		return Messages.invite_others;
	}
	
	public String getMenuText()
	{
		return Messages.menu_invite_others;
	}
	
	public boolean isEnabled()
	{
		if (super.isEnabled() == false) {
			return false;
		}
		
		// SUTLite calls are turned away before any participant-count rule is consulted.
		if (TelephonyUtil.isSUTLiteCall(getCall()) == true) 
		{
			return false;
		}

		// Passes the number of currently connected participants, the maximum allowed, and the
		// conference and pause state to the shared rule in ActionUtils.
		return ActionUtils.isInviteOthersAllowed(getCall(), 
												 getLocalParticipant(), 
												 isConference(),
												 getConnectedParticipants().length, 
												 getMaxNumberParticipants(), 
												 isCallPaused());
	}
	
	public boolean isVisible()
	{
		// A locally paused user hides the action even when it would otherwise be enabled.
		if (isLocalUserPaused())
			return false;

		return isEnabled();
	}

	public ImageDescriptor getImageDescriptor()
	{
		ImageDescriptor id = TelephonyUIPlugin.getDefault().getImageDescriptor(getImagePath());
		if (SwtUtils.usingHighContrast()) {
			id = SwtUtils.getScaledImageDescriptor(id);
		}
		
		return id;
	}
	
	@Override
	public String getImagePath() {
		if (isEnabled()) {
			return "images/invite_others.png";
		}
		else
			return "images/invite_others_Dis.png";
	}
}
