/*
 * Shows or hides a dial pad for the current call near the mouse pointer. A single DialPad is held
 * in a static field and so is shared by every instance. prepareDialpad reuses it while it belongs
 * to the same call id; otherwise it disposes the old pad and builds a new one on the control's
 * shell, after which run toggles it. isEnabled walks a chain of checks that ends in
 * ActionUtils.isDialpadEnabled, and isVisible can keep the button visible but disabled for some
 * providers.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.DialPad;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * This class is responsible for opening the "DialPad"
 */
public class ToolBarDialpad extends CallAction
{
	private static final Logger _logger = Logger.getLogger(ToolBarDialpad.class.getPackage().getName());
	/**
	 * Because the field is static, dispose on any instance closes the one dial pad and clears it.
	 */
	private static DialPad _currentDialpad = null;

	public int getAccelerator()
	{
		return SWT.CTRL | 'D';
	}

	public void run()
	{
		Display display = Display.getDefault();
		// Read first so the pad opens where the pointer was when the action fired.
		Point cursorLocation = display.getCursorLocation();

		// Ensure this action is being run from the Call Window, if not, just
		// return
		if (getCallActionToolBar() == null)
		{
			return;
		}

		if (prepareDialpad() == false)
		{
			return;
		}

		// prepareDialpad returned true, so the field holds a live pad for this call.
		_currentDialpad.toggle(cursorLocation.x, cursorLocation.y);
	}

	public void dispose()
	{
		// Clearing the field after disposal makes the next prepareDialpad build a fresh pad.
		if (_currentDialpad != null && !_currentDialpad.isDisposed())
		{
			_currentDialpad.dispose();
			_currentDialpad = null;
		}
	}

	public String getToolTipText()
	{
		return Messages.dialpad;
	}

	public String getMenuText()
	{
		return Messages.menu_dialpad;
	}

	public ImageDescriptor getImageDescriptor()
	{
		ImageDescriptor img = null;
		img = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Touch_Pad_16x16.png");
		if (SwtUtils.usingHighContrast())
		{
			img = SwtUtils.getScaledImageDescriptor(img);
		}
		return img;
	}

	public boolean isVisible()
	{
		// A paused local user or a missing call hides the button outright.
		if (isLocalUserPaused())
		{
			return false;
		}
		Call call = this.getCall();
		if (call == null){
			return false;
		}
		ServiceProvider sp = ((CallInternal)call).getServiceProvider();
		// For an unknown provider, or for the conference service on a call that is not a SUT Lite
		// call, the button shows only when enabled; any other provider keeps it visible even when
		// disabled.
		if (sp == null || sp.getId() == null  || ("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(sp.getId()) && !TelephonyUtil.isSUTLiteCall(getCall())))
		{
			return isEnabled();
		}
		return true;
	}

	public boolean isEnabled()
	{
		if (getControl() == null)
		{
			if (_logger.isLoggable(Level.FINER))
			{
				_logger.finer("Disabling dialpad because control is null");
			}
			return false;
		}

		Call call = getCall();
		if (call == null)
		{
			if (_logger.isLoggable(Level.FINER))
			{
				_logger.finer("Disabling dialpad because call is null");
			}
			return false;
		}

		if (call.getId() == null)
		{
			if (_logger.isLoggable(Level.FINER))
			{
				_logger.finer("Disabling dialpad because call id is null");
			}
			return false;
		}

		// An inactive call is logged here and then turned down by the else branch below.
		final boolean isCallActive = call.isActive();
		if (!isCallActive)
		{
			if (_logger.isLoggable(Level.FINER))
			{
				_logger.finer("Disabling dialpad because call is inactive");
			}
		}

		if (isCallActive)
		{
			try{
				if (call.getLocalParticipant() == null)
				{
					if (_logger.isLoggable(Level.FINER))
					{
						_logger.finer("Disabling dialpad because my user id is null");
					}
					return false;
				}
			}catch(TelephonyServiceException e){
				if (_logger.isLoggable(Level.FINER))
				{
					_logger.finer("Disabling dialpad because my user id cannot be determined");
				}
				return false;
			}
			EndpointDescriptor device = getDeviceInUse();
			// The final decision uses the call, the device in use and whether the local user is
			// paused.
			final boolean isDialpadEnabled = ActionUtils.isDialpadEnabled(call, device, isLocalUserPaused());

			if (_logger.isLoggable(Level.FINER))
			{
				_logger.fine("Device in use: " + device);
				if (device != null)
				{
					_logger.finer("Is computer: " + device.isComputer());
				}
				_logger.finer("isDialpadEnabled: " + isDialpadEnabled);
			}

			return isDialpadEnabled;
		}
		else
		{
			return false;
		}
	}

	private boolean prepareDialpad()
	{
		String callId = null;
		if (getCall() != null)
		{
			callId = getCall().getId();
		}

		// If we now have an id and the dialpad we have is not for this call,
		// dispose of it
		if (_currentDialpad != null && !_currentDialpad.isDisposed())
		{
			// The pad is reused only when both ids match; a null call id always falls through to
			// disposal.
			if (callId != null && callId.equals(_currentDialpad.getCallId()))
			{
				// The dialpad is already good to go
				return true;
			}
			_currentDialpad.dispose();
			_currentDialpad = null;
		}

		// A new pad needs a live shell and a call id; otherwise run does nothing.
		if (getControlShell() != null && getControlShell().getShell() != null && !getControlShell().getShell().isDisposed() && callId != null)
		{
			_currentDialpad = new DialPad(getControlShell(), callId);
			_currentDialpad.layout();
			return true;
		}
		return false;
	}
}
