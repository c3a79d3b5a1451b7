/*
 * Toolbar action that pauses or resumes the local user's outgoing video on the current call. Its
 * text and icon follow the local participant's video-muted state. isEnabled gates run, visibility
 * and the icon, so the button is hidden entirely whenever pausing video is not allowed.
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

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

public class ToolBarPauseVideo extends CallAction {

	private static final Logger _logger = Logger.getLogger(ToolBarPauseVideo.class.getPackage().getName());

	@Override
	public int getAccelerator() {
		return SWT.CTRL | 'S'; // Ctrl + S
	}

	@Override
	public void run() {
		// Rechecked here so that running the action does nothing once pausing video is no longer
		// permitted.
		if (!isEnabled()) {
			return;
		}

		pauseResumeVideo();
	}

	@Override
	public String getToolTipText() {
		// A tooltip is shown only when the control is a call window; otherwise an empty string is
		// returned.
		if (isControlCallWindow()) {
			return SwtUtils.removeMnemonic(getPauseVideoText());
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	@Override
	public String getMenuText() {
		return getPauseVideoText();
	}

	private String getPauseVideoText() {
		String text;
		Call call = getCall();
		if (call == null) {
			// With no call, the pause text has its mnemonic stripped.
			text = SwtUtils.removeMnemonic(Messages.pause_my_video);
		} else if (isVideoMuted()) {
			text = Messages.resume_my_video;
		} else {
			text = Messages.pause_my_video;
		}
		return text;
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled())
			return false;

		// The action is disabled when the control lacks a local video canvas; when there is no
		// control, this check is skipped.
		if (getControl() != null && !getControl().isLocalVideoCanvasAvailable()) {
			return false;
		}

		Call call = getCall();
		// The decision is left to ActionUtils, based on whether the call is a video call and
		// whether it is paused.
		boolean pauseVideoEnabled = ActionUtils.isPauseVideoOptionsEnabled(call, call.isVideoCall(), call.isPaused());
		return pauseVideoEnabled;
	}

	@Override
	public boolean isVisible() {
		// Visibility is the same as enablement.
		boolean pauseVideoEnabled = isEnabled();
		return pauseVideoEnabled;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		ImageDescriptor imgDesc = null;

		if (isEnabled()) {
			if (isVideoMuted()) {
				imgDesc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Resume_Call_18x18.png");
			} else {
				imgDesc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Hold_Call_18x18.png");
			}
		} else {
			imgDesc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Hold_Call_Dis_18x18.png");
		}

		if (SwtUtils.usingHighContrast()) {
			return SwtUtils.getScaledImageDescriptor(imgDesc);
		}
		return imgDesc;
	}

	@Override
	public void dispose() {
	}

	/**
	 * Returns false when there is no call, the call is inactive, there is no local participant, or
	 * the lookup throws (logged at WARNING). In each of these cases the text and icon show
	 * "pause".
	 */
	private boolean isVideoMuted() {
		boolean result = false;

		try {
			Call call = getCall();
			if (call == null) {
				result = false;
			} else if (!call.isActive()) {
				result = false;
			} else {
				Participant self = getCall().getLocalParticipant();
				if (self == null) {
					result = false;
				} else {
					result = self.isVideoMuted();
				}
			}
		} catch (TelephonyServiceException e) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
		return result;
	}
}
