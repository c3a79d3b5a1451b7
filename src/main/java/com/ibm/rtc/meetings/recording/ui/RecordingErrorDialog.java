/*
 * Shows a one-button error message with the meetings icon, reporting that the recording's file was
 * missing when recording stopped. OK is the default button.
 */
package com.ibm.rtc.meetings.recording.ui;

import com.ibm.rtc.meetings.recording.strings.Messages;
import com.ibm.rtc.meetings.ui.MeetingsUIPlugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Tells that the recording's file was not found when the recording stopped.
 */
public class RecordingErrorDialog extends MessageDialog {

	public RecordingErrorDialog(Shell parent) {
		super(parent, Messages.recordingErrorDialog_Header, MeetingsUIPlugin.getDefault().getImage("ImageMeetingsIcon16"),
				Messages.recordingErrorDialog_Label, MessageDialog.ERROR, new String[] { Messages.button_OK }, 0);
	}
}
