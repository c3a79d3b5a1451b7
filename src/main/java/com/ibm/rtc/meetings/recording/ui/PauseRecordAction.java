/*
 * Toggles the session's active recording between paused and running. Each run asks the recording
 * controller for the current state and switches it. It then relabels the button to offer the
 * opposite step and publishes the new paused value as the user's attribute. The action starts
 * disabled and registers under its id once a session is set.
 */
package com.ibm.rtc.meetings.recording.ui;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.participants.ParticipantListController;
import com.ibm.rtc.meetings.recording.RecordingController;
import com.ibm.rtc.meetings.recording.strings.Messages;
import com.ibm.rtc.meetings.ui.actions.AbstractMeetingAction;

import java.util.Map;

/**
 * Pauses the active recording, or resumes it; the room sees the user's "paused" attribute.
 */
public class PauseRecordAction extends AbstractMeetingAction {

	public PauseRecordAction() {
		super(AbstractMeetingAction.AS_PUSH_BUTTON);
		setText(Messages.pauseRecordAction_tooltip_PauseRecording);
		setToolTipText(Messages.pauseRecordAction_tooltip_PauseRecording);
		setId("com.ibm.rtc.spaces.viewerActions.pause");
		setEnabled(false);
	}

	public void setSession(Session session) {
		super.setSession(session);
		registerAction(getId());
	}

	public void run() {
		RecordingController controller = (RecordingController) getSession().getController(RecordingController.CONTROLLER_ID);
		// Without an active recording nothing changes, not even the label.
		if (!controller.hasActiveRecording())
			return;
		boolean pause = !controller.recordingPasued();
		if (pause)
			controller.pauseRecording();
		else
			controller.restartRecording();
		// After pausing, the button offers resume; after resuming, it offers pause again.
		String text = pause ? Messages.pauseRecordAction_tooltip_ResumeRecording : Messages.pauseRecordAction_tooltip_PauseRecording;
		setText(text);
		setToolTipText(text);
		ParticipantListController.getController(getSession()).getSelf()
				.updateAttributeRequest(RecordingController.PAUSED, String.valueOf(pause), false);
	}

	protected void handlePolicyAvailable(Map policies) {
	}
}
