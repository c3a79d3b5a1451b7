/*
 * Menu action that opens the telephony invite dialog for the whole merged selection, including
 * offline people.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;

/**
 * "Invite to call" of the tools menu: opens the invite dialog with the people and groups
 * selected in the contact list.
 */
public class InviteToCallAction extends CallGroupAction {
	public InviteToCallAction() {
		setText(Messages.dialog_invite_to_call);
	}

	public boolean isEnabled() {
		// Enabled whenever either of the two TelephonyUtil show checks holds.
		return TelephonyUtil.isShowCallAction() || TelephonyUtil.isShowCallComputerAction();
	}

	public void run() {
		TelephonyUtil.openTelephonyInviteDialog(getAllPersons(), false);
	}
}
