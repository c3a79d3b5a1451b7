/*
 * Ends the session's active recording and resets the recording toolbar. If a recording is active,
 * it is finalized and stopped. Then this action and pause are disabled, start is enabled, and the
 * record action is relabelled. The toolbar reset happens even when no recording was active.
 */
package com.ibm.rtc.meetings.recording.ui;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.recording.Recording;
import com.ibm.rtc.meetings.recording.RecordingController;
import com.ibm.rtc.meetings.recording.strings.Messages;
import com.ibm.rtc.meetings.ui.actions.AbstractMeetingAction;

import java.util.Map;

import org.eclipse.jface.action.IAction;

/**
 * Stops the active recording and saves it; the toolbar can then start a new one.
 */
public class StopRecordingAction extends AbstractMeetingAction {

	public StopRecordingAction() {
		super(AbstractMeetingAction.AS_PUSH_BUTTON);
		setText(Messages.recordAction_tooltip_StopRecording);
		setToolTipText(Messages.recordAction_tooltip_StopRecording);
		setId("com.ibm.rtc.spaces.viewerActions.stop");
		setEnabled(false);
	}

	public void setSession(Session session) {
		super.setSession(session);
		registerAction(getId());
	}

	public void run() {
		RecordingController controller = (RecordingController) getSession().getController(RecordingController.CONTROLLER_ID);
		if (controller.hasActiveRecording()) {
			// A paused recording is restarted before it is finalized and stopped.
			if (controller.recordingPasued())
				controller.restartRecording();
			Recording recording = controller.getActiveRecording();
			controller.finalizeRecording(recording, false);
			controller.stopRecording(recording);
		}
		setEnabled(false);
		getActionController().getActionById("com.ibm.rtc.spaces.viewerActions.pause").setEnabled(false);
		getActionController().getActionById("com.ibm.rtc.spaces.viewerActions.start").setEnabled(true);
		IAction record = getActionController().getActionById("com.ibm.rtc.spaces.viewerActions.record");
		// The record action may not be found, so it is relabelled only when it is.
		if (record != null)
			record.setText(Messages.recordAction_button_StartRecording);
	}

	protected void handlePolicyAvailable(Map policies) {
	}
}
