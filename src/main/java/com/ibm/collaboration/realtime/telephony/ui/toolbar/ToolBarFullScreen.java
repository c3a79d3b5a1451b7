/*
 * Switches the call window into full screen and back. run does nothing unless isEnabled passes.
 * Once the window is maximized, isEnabled always passes, so the way back is offered even when full
 * screen would not be allowed now. The labels and the icon switch on isMaximized.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

public class ToolBarFullScreen extends CallAction
{
	static final Logger	_logger		= Logger.getLogger(ToolBarFullScreen.class.getPackage().getName());
	public static final String ACTION_ID = "com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarFullScreen";

	public int getAccelerator()
	{
		return SWT.CTRL | 'F';
	}

	public void run()
	{
		// Guarding here stops the shortcut from opening full screen when the button would be
		// disabled.
		if (!isEnabled())
		{
			return;
		}
		openFullScreen();
	}

	public String getToolTipText()
	{
		if (isControlCallWindow())
		{
			if (isMaximized())
			{
				return Messages.restore_screen;
			}
			return Messages.full_screen;
		}
		// Outside a call window the tooltip is empty, while getMenuText does not check the window
		// type.
		return "";
	}

	public String getMenuText()
	{
		if (isMaximized())
		{
			return Messages.menu_restore_screen;
		}
		return Messages.menu_full_screen;
	}

	public boolean isEnabled()
	{
		if (!super.isEnabled())
		{
			return false;
		}
		if (isMaximized())
		{
			// Returning early means restoring never depends on the call or device checks below.
			return true;
		}
		return ActionUtils.isFullScreenAllowed(getCall(), CallHandler.isCallConnected(getCall().getId()), getDeviceInUse());
	}

	public boolean isVisible()
	{
		// The button is hidden whenever it is disabled.
		return isEnabled();
	}

	public ImageDescriptor getImageDescriptor()
	{
		ImageDescriptor img = null;
		if (isEnabled())
		{
			if (isMaximized())
			{
				img = TelephonyUIPlugin.getDefault().getImageDescriptor("images/video/Full_Screen_Video_back.png");
			}
			else
			{
				img = TelephonyUIPlugin.getDefault().getImageDescriptor("images/video/Full_Screen_Video.png");
			}
		}
		else
		{
			img = TelephonyUIPlugin.getDefault().getImageDescriptor("images/video/full_screen_disabled.png");
		}
		if (SwtUtils.usingHighContrast())
		{
			img = SwtUtils.getScaledImageDescriptor(img);
		}
		return img;
	}

	public void dispose()
	{

	}
}
