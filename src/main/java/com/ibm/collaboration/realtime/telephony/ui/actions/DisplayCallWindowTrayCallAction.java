/*
 * Tray menu entry that brings the call window to the front. It is visible only when the control is
 * a CallWindow, and its label describes the call. With exactly two participants it names the other
 * participant; with more than two it reads as a conference; each has a video variant, used when
 * either the call or the window reports video. Otherwise, and on a lookup failure, it uses the
 * control's title.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.extension.ITrayCallActionExtension;
import com.ibm.collaboration.realtime.telephony.ui.extension.SystemTrayCallAction;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Shell;

/**
 * @description This class is for creation an action that is displayed in the
 *              tray icon, and invokes the main call window.
 */

public class DisplayCallWindowTrayCallAction extends SystemTrayCallAction
        implements ITrayCallActionExtension {

    private static final Logger _logger = Logger
            .getLogger(DisplayCallWindowTrayCallAction.class.getPackage()
                    .getName());

    public boolean isVisible() {
        // Besides answering, it marks the action visible when the control is a CallWindow.
        if (getControl() instanceof CallWindow) {
            setVisible(true);
        } else {
            return false;
        }
        return true;
    }

    public void run() {
        Shell activeShell = getControl().getControlShell();
        if (activeShell != null && !activeShell.isDisposed()) {
            activeShell.setVisible(true);
            activeShell.setMinimized(false);
            activeShell.forceActive();
        }
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Example: an audio call with two participants, where the other one's display name is Alex,
     * returns tray_title_2way_call formatted with Alex. One participant, or two where no other
     * participant is found, falls through to the control's title.
     */
    public String getText() {
        if (getControl() instanceof CallWindow) {
            Call call = getControl().getCall();
            try {
                int participantCount = call.getParticipants().size();

                if (participantCount == 2) {
                    Participant part = TelephonyUtil.getOtherParticipant(call);
                    if (part != null) {
                        // Video counts when either the call itself or the CallWindow reports it,
                        // so a window showing video gets the video label even if the call object
                        // does not say so.
                        if (call.isVideoCall()
                                || ((CallWindow) getControl())
                                        .isVideoCall()) {
                            return MessageFormat.format(
                                    Messages.tray_title_2way_video_call,
                                    part.getDisplayName());
                        } else {
                            return MessageFormat.format(
                                    Messages.tray_title_2way_call,
                                    part.getDisplayName());
                        }
                    }
                } else if (participantCount > 2) {
                    if (call.isVideoCall()
                            || ((CallWindow) getControl()).isVideoCall()) {
                        return Messages.tray_title_video_conference;
                    } else {
                        return Messages.tray_title_conference;
                    }
                }
            } catch (TelephonyServiceException te) {
                // The exception is logged at WARNING and the label falls back to the control's
                // title.
                _logger.log(Level.WARNING, te.getMessage());
            }
        }
        // default to the control's title
        return getControl().getTitle();
    }

    public String getToolTipText() {
        return getText();
    }

}
