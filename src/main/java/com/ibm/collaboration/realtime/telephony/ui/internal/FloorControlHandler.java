package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.AdjustSndDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Perform actions or checks for floor control functionality.
 */
public class FloorControlHandler {

	private static final Logger _logger = Logger.getLogger(FloorControlHandler.class.getPackage().getName());

	/**
	 * Check if participant can be disconnected
	 * 
	 * @param part
	 *            ParticipantInternal object or null
	 * @param callWindowKey
	 *            key for call (window) in CallWindowHandler
	 * @return true if he/she can be disconnected
	 */
	public boolean canDisconnectParticipant(ParticipantInternal part, String callWindowKey) {
		// Short-circuit order matters: the null check must come before any participant call.
		return part != null && // user selected someone
				!part.isDisconnected() && // not already disconnected
				part.isConnected() && // actually in the call
				!part.isLocalUser() && // not local user
				TelephonyUtil.isModerator(callWindowKey); // user is moderator
	}

	/**
	 * Check if participant can be re-invited to call
	 * 
	 * @param part
	 *            ParticipantInternal object or null
	 * @param callWindowKey
	 *            key for call (window) in CallWindowHandler
	 * @return true if he/she can be added to the call (again, or for the first time)
	 */
	public boolean canReinviteParticipant(ParticipantInternal part, String callWindowKey) {
		
		// Only builds the diagnostic line at FINE; the checks repeat those in the return below and
		// change no state.
		if(_logger.isLoggable(Level.FINE)){
			StringBuffer sb=new StringBuffer();
			boolean partIsEmpty = (part==null);
			boolean isCallNull = (CallHandler.getCall(callWindowKey)==null);
			boolean isCallLocked = (!isCallNull && CallHandler.getCall(callWindowKey).isLocked());
			boolean wouldExceedMax = (TelephonyUtil.exceedsMaxParticipants(callWindowKey, 1));
			boolean isCallPaused = (!isCallNull && CallHandler.getCall(callWindowKey).isPaused());
			boolean isModerator = (TelephonyUtil.isModerator(callWindowKey));
			
			sb.append("canReinviteParticipant: isParticipantNull=").append(partIsEmpty).append(",isCallNull=").append(isCallNull).append(",isCallLocked=").append(isCallLocked).append(
					",exceedsMaxParticipants=").append(wouldExceedMax).append(",isPaused=").append(isCallPaused).append(",isModerator=").append(isModerator);
			if(part!=null){
				boolean canCall = TelephonyUtil.canCall(part.getPerson(), CallHandler.getCallType(callWindowKey));
				boolean isActive = part.isActive();
				boolean isLocalUser = part.isLocalUser();
				sb.append(",canCall=").append(canCall).append(",isActive=").append(isActive).append(",isLocalUser=").append(isLocalUser);			
			}			
			_logger.log(Level.FINE, sb.toString());			
		}
		
		// The call null check must come before isLocked and isPaused, which dereference the same
		// lookup.
		return part != null && // user selected someone
				CallHandler.getCall(callWindowKey) != null && // make sure call is good
				!CallHandler.getCall(callWindowKey).isLocked() && // call not locked
				!TelephonyUtil.exceedsMaxParticipants(callWindowKey, 1) && // can only invite one person
				TelephonyUtil.canCall(part.getPerson(), CallHandler.getCallType(callWindowKey)) && // person can be called
				!part.isActive() && // not already in call
				!part.isLocalUser() && // can't be local user
				!CallHandler.getCall(callWindowKey).isPaused() && // can't if paused
				TelephonyUtil.isModerator(callWindowKey); // must be moderator
	}

	/**
	 * Check if participant can be muted.
	 * 
	 * @param part
	 *            ParticipantInternal object or null
	 * @param callWindowKey
	 *            key for call (window) in CallWindowHandler
	 * @return true if he/she can be muted.
	 */
	public boolean canMuteParticipant(ParticipantInternal part, String callWindowKey) {
		// Like the reinvite and volume checks, the call is checked for null here, so a
		// missing call returns false.
		return part != null && // user selected someone
				!part.isAudioMuted() && // not already muted
				part.isConnected() && // actually in the call
				!part.isDisconnected() && // not already disconnected
				CallHandler.getCall(callWindowKey) != null && // make sure call is good
				CallHandler.getCall(callWindowKey).isCapabilitySupported("muteParticipant") && // user
																																																	// can
																																																	// mute
				!part.isLocalUser() && // not local user
				TelephonyUtil.isModerator(callWindowKey); // user is moderator
	}

	/**
	 * Check if participant can be unmuted
	 * 
	 * @param part
	 *            ParticipantInternal object or null
	 * @param callWindowKey
	 *            key for call (window) in CallWindowHandler
	 * @return true if he/she can be unmuted.
	 */
	public boolean canUnmuteParticipant(ParticipantInternal part, String callWindowKey) {
		// Unmute is allowed only when a moderator caused the mute; a participant who muted
		// themselves stays muted.
		if (part == null) {
			return false;
		}

		if (CallHandler.getCall(callWindowKey) == null || !CallHandler.getCall(callWindowKey).isCapabilitySupported("muteParticipant")) {
			return false;
		}

		if (part.isLocalUser()) {
			return false;
		}

		boolean canUnmute = false;

		if (part.isAudioMuted() && part.isAudioMutedByModerator()) {
			canUnmute = true;
		}

		return canUnmute && part.isConnected() && // actually in the call
				!part.isDisconnected() && // not already disconnected
				TelephonyUtil.isModerator(callWindowKey); // user is moderator
	}

	/**
	 * Check if participant's volume can be adjusted
	 * 
	 * @param part
	 *            ParticipantInternal object or null
	 * @param callWindowKey
	 *            key for call (window) in CallWindowHandler
	 * @return true if his/her volume can be adjusted.
	 */
	public boolean canAdjustParticipantVolume(ParticipantInternal part, String callWindowKey) {
		return part != null && // user selected someone
				part.isConnected() && // actually in the call
				!part.isDisconnected() && // not already disconnected
				CallHandler.getCall(callWindowKey) != null && // make sure
																													// call
																													// is
																													// good
				CallHandler.getCall(callWindowKey).isCapabilitySupported("setParticipantVolume") && // call
																																																		// supports
																																																		// adjustVolume
				TelephonyUtil.isModerator(callWindowKey); // user is moderator
	}

	/**
	 * Disconnect (remove) a participant
	 * 
	 * @param part
	 *            ParticipantInternal object
	 * @param callWindowKey
	 *            key for call (window) in CallWindowHandler
	 */
	public void disconnectParticipant(ParticipantInternal part, String callWindowKey) {
		// Service failures are only logged; a missing call or null part still throws.
		try {
			CallHandler.getCall(callWindowKey).removeParticipant(part.getId());
		} catch (TelephonyServiceException e) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	/**
	 * Re-invite a participant to the call
	 * 
	 * @param part
	 *            ParticipantInternal object
	 * @param callWindowKey
	 *            key for call (window) in CallWindowHandler
	 */
	public void reinviteParticipant(ParticipantInternal part, String callWindowKey) {
		// need a list of persons
		List persons = new ArrayList(1); // can only invite
											// one person at a
											// time

		Call call = CallHandler.getCall(callWindowKey);
		// Addresses are chosen by URI for the named conferencing provider or for a call that is
		// not a telephone call, and by phone number otherwise.
		boolean isConferenceAddress = "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(call.getCallOptions().getProperties().getProperty("ServiceProviderId")) || (!call.isTelephoneCall());

		// add person object to list, passing isConferenceAddress to use
		// telephoneNumber or uri properly
		persons.add(TelephonyCoreUtil.createAddress(part.getPerson(), isConferenceAddress));

		// initiate the invite/re-invite process
		CallHandler.addParticipants(callWindowKey, persons, ""); //$NON-NLS-1$
	}

	/**
	 * Mute a participant
	 * 
	 * @param part
	 *            ParticipantInternal object
	 * @param callWindowKey
	 *            String key of the call in the CallWindowHandler
	 */
	public void muteParticipant(ParticipantInternal part, String callWindowKey) {
		try {
			CallHandler.getCall(callWindowKey).getParticipant(part.getId()).mute();
		} catch (TelephonyServiceException e) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	/**
	 * Unmute a participant
	 * 
	 * @param part
	 *            ParticipantInternal object
	 * @param callWindowKey
	 *            String key of the call in the CallWindowHandler
	 */
	public void unmuteParticipant(ParticipantInternal part, String callWindowKey) {
		try {
			CallHandler.getCall(callWindowKey).getParticipant(part.getId()).unmute();
		} catch (TelephonyServiceException e) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	/**
	 * Adjust the volume of a participant
	 * 
	 * @param part
	 *            ParticipantInternal object
	 * @param callWindowKey
	 *            String key of the call in the CallWindowHandler
	 * @param shell
	 *            parent shell
	 * @param existingDialog
	 *            the existing dialog that may already exist
	 * @return the dialog the caller should keep track of
	 */
	public AdjustSndDialog adjustParticipantVolume(ParticipantInternal part, String callWindowKey, Shell shell, AdjustSndDialog existingDialog) {
		AdjustSndDialog adjustSndDlg = existingDialog;

		// Reuses an open dialog and just focuses it, so at most one per caller is shown.
		if (adjustSndDlg != null && adjustSndDlg.getShell() != null && !adjustSndDlg.getShell().isDisposed()) {
			// existing dialog already open
			adjustSndDlg.getShell().setFocus(); // set focus to existing one
		} else {
			// open new one

			try {
				Shell parentShell = null;
				// if the parent shell is null, we will use the display shell
				if (shell == null) {
					// Display.getCurrent() is null off the UI thread, so this must run on the UI
					// thread.
					parentShell = Display.getCurrent().getActiveShell(); // get
																			// top
																			// window
				} else {
					parentShell = shell; // else use specified shell
				}

				adjustSndDlg = new AdjustSndDialog(parentShell, CallHandler.getCall(callWindowKey).getParticipant(part.getId()));
			} catch (TelephonyServiceException e) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, e.getMessage(), e);
			}
		}

		// If creating the dialog fails, this returns the existing reference, which may be null or
		// disposed.
		return adjustSndDlg;
	}

}
