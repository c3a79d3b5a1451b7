/*
 * Implements the leave or end call action on the call window. It is enabled for two-party calls
 * and for conferences except where the local user moderates a call that supports leaving, which is
 * exactly the case ToolBarCallMenu enables. A disconnected local participant or a missed-call
 * window also disables it. Running it leaves the call when possible and, for a moderator in a
 * conference, then offers to end the call for everyone.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.EndCallForEveryoneDialog;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements the End Call button on the call window.
 * 
 */
public class ToolBarCall extends CallAction {
	static final Logger _logger = Logger.getLogger(ToolBarCall.class.getPackage().getName());
	public static final String ACTION_ID = "com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarCall";
	
	public boolean isEnabled() {
		if (getControl() == null || getCall() == null) {
			return false;
		}
	
		// In a conference the action is disabled when the base action is disabled or when the
		// moderator-with-leaveCall case applies; a non-conference call skips the base check
		// entirely.
		if (getControl().isConference() && 
			((super.isEnabled() == false) 
					|| ( (TelephonyUtil.isModerator(getCall().getId()) == true) &&
					(getCall().isCapabilitySupported("leaveCall") == true) ) //$NON-NLS-1$
				)){
			return false;
		}
		ParticipantInternal localParticipant = getControl().getLocalParticipant();
		if (localParticipant != null && localParticipant.isDisconnected()) {
			return false;
		}

		// The cast to CallWindow is made only after isControlCallWindow confirms the control's
		// type.
		if (isControlCallWindow()) {
			if (((CallWindow)getControl()).isMissedCall()){
				// disable leave call button/menu for missed call window
				return false;
			}
		}
		return true;
	}

	
	/**
	 * Moderators of a conference see the end-call tooltip, and everyone else sees the leave-call
	 * tooltip.
	 */
	public String getToolTipText() {
		String retVal = Messages.tooltip_leave_call;
		
		if (getControl() != null && getCall() != null) {
			if(getControl().isConference()) {
				if (TelephonyUtil.isModerator(getCall().getId())) {
					retVal = Messages.tooltip_end_call;
				}
			} 
		}
		return retVal;
	}
	
	public boolean isVisible() {
		return isEnabled();
	}
	
	/**
	 * The order is leave first, then ask: stopCall with true runs before any dialog, and stopCall
	 * with false follows only when the moderator picks END_CALL_ID.
	 */
	public void run() {
		
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("Leave call button clicked");
		}
		
		if (getControl() != null && getCall() != null) {
			if(getCall().isCapabilitySupported("leaveCall") == true) { //$NON-NLS-1$
				getControl().stopCall(getCall(), true);
			}
			//If not a multiparty call, just leave the call. If multiparty and the local user is a moderator 
			//ask if the call should be ended for everyone. 
			if (getControl().isConference()) {
				if (TelephonyUtil.isModerator(getCall().getId())) {
					EndCallForEveryoneDialog dialog = new EndCallForEveryoneDialog(getControl().getControlShell());
					int returnCode = dialog.open();
					if (returnCode == EndCallForEveryoneDialog.END_CALL_ID) {
						getControl().stopCall(getCall(), false);
					}
				}
			}
		}
	}

}
