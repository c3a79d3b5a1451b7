/*
 * Exposes a call window's toolbar mute action as a system tray call action, forwarding run,
 * enablement, visibility, menu text and tooltip to it. The toolbar action is found lazily by its
 * id and then cached in a field, so every later query reuses the first one found. Until it is
 * found, each query retries the lookup, and the tray action reports hidden, disabled and with null
 * text.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.extension.ITrayCallActionExtension;
import com.ibm.collaboration.realtime.telephony.ui.extension.SystemTrayCallAction;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;

public class MuteTrayCallAction extends SystemTrayCallAction implements
		ITrayCallActionExtension {

	public static final String MUTE_CALL_ACTION = "com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarMute";

	private CallAction muteCallAction = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.ui.extension.ITrayCallActionExtension#isVisible()
	 */
	public boolean isVisible() {

		// Visibility needs both a found mute action and a control that is a CallWindow. The result
		// is also pushed into the base class so its own visible state matches what the tray shows.
		if (getMuteCallAction() != null
				&& getControl() instanceof CallWindow) {

			boolean isVisible = getMuteCallAction().isVisible();
			super.setVisible(isVisible);
			return isVisible;
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.ui.extension.ITrayCallActionExtension#run()
	 */
	public void run() {

		muteCallAction = getMuteCallAction();

		if (muteCallAction != null)
			muteCallAction.run();

	}

	/**
	 * Returns the Call Action for mute in this Call Window
	 * 
	 * @return the mute call action, or null if none is found
	 */
	private CallAction getMuteCallAction() {

		// Once cached, the action is never looked up again for this instance.
		if (muteCallAction != null)
			return muteCallAction;

		IContributionItem callActionItem = null;
		// Any exception while reaching the toolbar leaves the item null, so the method returns
		// null instead of failing.
		try {
			callActionItem = getControl().getCallActionToolBar()
					.getCallActionItem(MUTE_CALL_ACTION);

		} catch (Exception e) {	}

		// The id check and cast assume the toolbar item is an ActionContributionItem whose action
		// is a CallAction.
		if (callActionItem != null
				&& callActionItem.getId().equals(MUTE_CALL_ACTION)) {
			muteCallAction = (CallAction) ((ActionContributionItem) callActionItem)
					.getAction();
		}

		return muteCallAction;

	}

	public boolean isEnabled() {

		if (getMuteCallAction() != null) {
			return getMuteCallAction().isEnabled();
		}

		return false;
	}

	public String getText() {
		if (getMuteCallAction() != null) {
			// The mute action's menu text is used rather than its plain text.
			return getMuteCallAction().getMenuText();
		}

		return null;
	}

	public String getToolTipText() {
		if (getMuteCallAction() != null) {
			return getMuteCallAction().getToolTipText();
		}

		return null;
	}
}
