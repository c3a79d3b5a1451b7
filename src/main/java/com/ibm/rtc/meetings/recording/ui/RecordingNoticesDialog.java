/*
 * Shows the information notice given before a recording, with Start Recording as the default
 * button and Cancel beside it. A check box below the message starts from the caller's preference
 * and writes every change back into a field. The caller reads that field through isUrlNoticePrefs
 * after the dialog closes.
 */
package com.ibm.rtc.meetings.recording.ui;

import com.ibm.rtc.meetings.recording.strings.Messages;
import com.ibm.rtc.meetings.ui.MeetingsUIPlugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Tells, before a recording starts, that web pages opened from links are not recorded; Start Recording (0) starts it.
 * Its check box sets whether the notice shows again.
 */
public class RecordingNoticesDialog extends MessageDialog {

	/**
	 * Starts as the caller's value and follows the check box, so it keeps the box's last state
	 * even when the dialog is cancelled.
	 */
	private boolean urlNoticePrefs;

	public RecordingNoticesDialog(Shell parent, boolean urlNoticePrefs) {
		super(parent, Messages.recordingNoticesDialog_Header, MeetingsUIPlugin.getDefault().getImage("ImageMeetingsIcon16"),
				Messages.recordingNoticesDialog_Label, MessageDialog.INFORMATION,
				new String[] { Messages.button_Start_Recording, Messages.button_Cancel }, 0);
		this.urlNoticePrefs = urlNoticePrefs;
	}

	protected Control createCustomArea(Composite parent) {
		final Button show = new Button(parent, SWT.CHECK);
		show.setText(Messages.recordingNoticesDialog_urls_Not_Recorded);
		show.setSelection(urlNoticePrefs);
		show.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Read on every click, so the field always matches the box.
				urlNoticePrefs = show.getSelection();
			}
		});
		return show;
	}

	/** Whether the notice shows on the next recording. */
	public boolean isUrlNoticePrefs() {
		return urlNoticePrefs;
	}
}
