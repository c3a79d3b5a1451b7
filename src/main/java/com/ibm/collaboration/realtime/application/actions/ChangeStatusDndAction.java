/*
 * Supplies the status string the base class asks for through getStatus, and a label that changes
 * with how many communities are logged in.
 */
package com.ibm.collaboration.realtime.application.actions;

import com.ibm.collaboration.realtime.application.strings.Messages;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;

/**
 * Tray item setting the status "busy" on every logged-in community.
 */
public class ChangeStatusDndAction extends ChangeStatusAction {

	protected String getStatus() {
		return "busy"; //$NON-NLS-1$
	}

	/**
	 * Read each time the label is asked for; any state but SEVERAL_LOGGED_IN gives the
	 * single-community wording.
	 */
	public String getText() {
		return CommunityUtil.getMultiCommunityStatus() == CommunityUtil.SEVERAL_LOGGED_IN ? Messages.setAllToDND : Messages.do_not_disturb_me;
	}
}
