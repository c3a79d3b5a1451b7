/*
 * Tray menu action that leaves the current call. It is offered only when its control is a
 * CallWindow and the call reports the leaveCall capability.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.extension.ITrayCallActionExtension;
import com.ibm.collaboration.realtime.telephony.ui.extension.SystemTrayCallAction;

import java.util.logging.Logger;

public class LeaveCallTrayCallAction extends SystemTrayCallAction implements
		ITrayCallActionExtension {

	private static final Logger _logger = Logger
			.getLogger(LeaveCallTrayCallAction.class.getPackage().getName());

	@Override
	public boolean isVisible() {
		if (getControl() instanceof CallWindow) {
			// Keeps the action's visible flag in step with isEnabled, so a call without leaveCall
			// support hides the entry.
			this.setVisible(this.isEnabled());
			return this.isEnabled();

		}
		return false;
	}

	@Override
	public void run() {
		getControl().stopCall(getCall(), true);

	}

	@Override
	public boolean isEnabled() {
		// A null call counts as disabled, so isVisible also returns false.
		if (getCall() != null) {
			if (getCall().isCapabilitySupported("leaveCall")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getText() {
		// The same message serves as both the menu text and the tooltip.
		return Messages.tooltip_leave_call;
	}

	@Override
	public String getToolTipText() {
		return Messages.tooltip_leave_call;
	}

}
