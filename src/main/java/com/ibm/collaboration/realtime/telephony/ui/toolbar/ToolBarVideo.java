/*
 * Toggles the local user's video on and off for the current call, and binds the action to Ctrl+E.
 * The call's isVideoCall flag decides which way run goes, and the same flag drives the tooltip,
 * the menu text, the video label and the icon, so they all flip together. Enablement checks the
 * call's service provider: its video participant limit is passed to ActionUtils.isVideoEnabled
 * together with the connection state, the call type and the connected participants.
 * adjustWindowsLocationOnMac positions the control shell and both video shells on the primary
 * monitor.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;

/**
 * Video action for starting/stopping the local video
 *
 */

public class ToolBarVideo extends CallAction {

	static final Logger _logger = Logger.getLogger(ToolBarVideo.class.getPackage().getName());

	public static final String ACTION_ID = "com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarVideo";

	Menu menu = null;
	String text = ""; //$NON-NLS-1$

	public int getAccelerator() {
		// SWT.CTRL is a modifier mask, so adding the character code gives the Ctrl+E binding.
		return SWT.CTRL + 'E';
	}

	public void run(){

		Call call = getCall();

		// The request is ignored without notice when there is no control window, no call, a call
		// without an id, or fewer than two participants.
		if ((getControl() == null) || (call == null)) {
			return;
		}

		if (call.getId() == null) {
			return;
		}

		if (getParticipants().length < 2) {
			return;	
		}


		// When stopping, the media stops before the video UI is removed; when starting, the UI is
		// built first, then the media starts and the control window is resized.
		if (call.isVideoCall()) {
			getControl().stopVideo(call);
			getControl().stopVideoUI();
		} else {
			getControl().startVideoUI();
			getControl().startVideo(call);
			doControlwindowresize();
		}
	}

	@Override
	public boolean isEnabled() {

		if (!super.isEnabled()) {
			return false;
		}

		boolean result = false;

		CallInternal call = (CallInternal)getCall();

		String callId = call.getId();
		// The provider is looked up by the "ServiceProviderId" call option and the call's
		// community. If there is no provider, or a TelephonyServiceException is thrown, result
		// stays false and the exception is only logged.
		String providerId = (String) call.getCallOptions().getProperties().get( "ServiceProviderId" );			
		ServiceProvider provider = ProviderFactory.getInstance().createServiceProviderManager().getProvider( providerId, call.getCommunityId() );
		if( provider != null ) {
			try {
				result = ActionUtils.isVideoEnabled( call, CallHandler.isCallConnected( callId ), CallHandler.getCallType( callId ),
						provider.getMaximumVideoParticipants(), getConnectedParticipants() );
			} catch( TelephonyServiceException e ) {
				if( _logger.isLoggable( Level.WARNING ) ) {
					_logger.log( Level.WARNING, e.getMessage(), e );
				}
			}
		}
		return result;
	}

	@Override
	public String getToolTipText() {

		Call call = getCall();

		// With no call, the start wording is used; the tooltip is the menu text with its mnemonic
		// marker removed.
		if (call == null) {
			return SwtUtils.removeMnemonic(Messages.start_my_video);
		}

		if (call.isVideoCall()) {		
			return SwtUtils.removeMnemonic(Messages.stop_my_video);
		} else {
			return SwtUtils.removeMnemonic(Messages.start_my_video);
		}
	}

	@Override
	public String getMenuText() {

		Call call = getCall();

		if (call == null) {
			return Messages.start_my_video;
		}

		if (call.isVideoCall()) {		
			return Messages.stop_my_video;
		} else {
			return Messages.start_my_video;
		}
	}

	@Override
	public boolean isVisible() {
		Call call = getCall();
		if (call == null) {
			return false;
		}

		if (isLocalUserPaused()) {
			return false;
		}
		if (!call.isConnected()) {
			return false;
		}

		if (!ActionUtils.isVideoSupported(call, getDeviceInUse())) {
			return false;
		}

		return true;

	}

	public void adjustWindowsLocationOnMac() {
		Rectangle rectRemoteVideo = getLocalVideoCanvas().getShell().getBounds();
		Rectangle rectLocalVideo = getRemoteVideoCanvas().getShell().getBounds();
		Rectangle rectScreenBounds = (getControlShell().getDisplay().getPrimaryMonitor()).getBounds();
		Rectangle rectControlBounds = getControlShell().getBounds();
		// Centres the control shell: a 1440x900 screen at 0,0 and a 400x100 control give X = 520
		// and Y = 400. A first shell spanning y 50..530 then sets Y to max(400, 540) = 540.
		int iControllerCenterX = rectScreenBounds.x + (rectScreenBounds.width - rectControlBounds.width)/2;
		int iControllerCenterY = rectScreenBounds.y + (rectScreenBounds.height - rectControlBounds.height)/2;

		// The bottom edge of the first video shell is compared with the centred Y coordinate.
		// The control then moves below that shell with a 10px gap, or to centre Y if that is
		// lower.
		if ((rectRemoteVideo.height + rectRemoteVideo.y) > (iControllerCenterY)) {
			int iControllerYPos = Math.max(iControllerCenterY, rectRemoteVideo.height + rectRemoteVideo.y +10);
			getControlShell().setLocation(iControllerCenterX, iControllerYPos);			
		}
		// If the first shell's right edge passes the screen width, both shells shift left by the
		// overflow plus 10. For example, x 1200 with width 400 on a 1440-wide screen moves each
		// shell by 170.
		if ((rectRemoteVideo.width + rectRemoteVideo.x) > (rectScreenBounds.width)) {
			int iRemoveAmount = (rectRemoteVideo.width + rectRemoteVideo.x) - rectScreenBounds.width + 10;
			rectRemoteVideo.x = rectRemoteVideo.x - iRemoveAmount;
			getLocalVideoCanvas().getShell().setBounds(rectRemoteVideo);
			rectLocalVideo.x = rectLocalVideo.x - iRemoveAmount;
			getRemoteVideoCanvas().getShell().setBounds(rectLocalVideo);
		}
	}

	public String getTextForVideo() {
		Call call = getCall();
		if (call == null) {
			return SwtUtils.removeMnemonic(Messages.start_my_video);
		}
		if (call.isVideoCall()) {
			return SwtUtils.removeMnemonic(Messages.stop_my_video);			
		} else {
			return SwtUtils.removeMnemonic(Messages.start_my_video);			
		}
	}


	public ImageDescriptor getImageDescriptor() {
		ImageDescriptor imageDesc = null;				

		// A disabled action always shows the dimmed start icon; under high contrast a scaled copy
		// replaces whichever icon was chosen.
		if (isEnabled()) {
			if (getCall().isVideoCall()) {
				imageDesc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Stop_Video_24x24.png"); //$NON-NLS-1$	
			} else {
				imageDesc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Start_Video_24x24.png"); //$NON-NLS-1$	
			}
		} else {
			imageDesc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Start_Video_24x24_Dis.png"); //$NON-NLS-1$			
		}

		if (SwtUtils.usingHighContrast()) {
			imageDesc = SwtUtils.getScaledImageDescriptor(imageDesc);
		}

		return imageDesc;
	}
}
