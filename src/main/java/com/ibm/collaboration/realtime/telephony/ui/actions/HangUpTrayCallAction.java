/*
 * Tray entry "end call for everyone". It is visible and enabled only when the control is a
 * CallWindow, the call is a conference and the local user moderates the call with that id. Running
 * it opens a confirmation dialog and stops the call only if that dialog returns END_CALL_ID.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.EndCallForEveryoneDialog;
import com.ibm.collaboration.realtime.telephony.ui.extension.ITrayCallActionExtension;
import com.ibm.collaboration.realtime.telephony.ui.extension.SystemTrayCallAction;

import java.util.logging.Logger;

/**
 * @description This class is for an action that is displayed in the tray icon, and invokes call stop.
 */

public class HangUpTrayCallAction extends SystemTrayCallAction implements
        ITrayCallActionExtension {

    private static final Logger _logger = Logger
            .getLogger(HangUpTrayCallAction.class.getPackage().getName());

    public boolean isVisible() {
        // Visibility follows the moderator and conference test, so the menu never lists the entry
        // in a disabled state.
        return isEnabled();
    }

    public void run() {
        EndCallForEveryoneDialog endCallForEveryoneDlg = new EndCallForEveryoneDialog(getControl().getControlShell());
        // Closing the dialog any other way leaves the call running.
        if (endCallForEveryoneDlg.open() == EndCallForEveryoneDialog.END_CALL_ID) {
            getControl().stopCall(getCall(), false);
        }
    }

    public boolean isEnabled() {
        if (getControl() instanceof CallWindow) {
            // Checked against the call's id, so moderator rights in a different call do not count.
            if (getControl().isConference() && TelephonyUtil.isModerator(getCall().getId())) {
                return true;
            }
        }
        return false;
    }

    public String getText() {
        return Messages.menu_end_call_for_everyone;
    }
    
    public String getToolTipText() {
        return Messages.menu_end_call_for_everyone;
    }

}
