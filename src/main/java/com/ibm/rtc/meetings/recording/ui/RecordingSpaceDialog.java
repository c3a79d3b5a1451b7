/*
 * Warns about low space where recordings are saved. The message shows the free megabytes of the
 * preferred location, and Yes is the default answer.
 */
package com.ibm.rtc.meetings.recording.ui;

import com.ibm.rtc.meetings.recording.preferences.RecordingPreferenceUtil;
import com.ibm.rtc.meetings.recording.strings.Messages;
import com.ibm.rtc.meetings.ui.MeetingsUIPlugin;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Warns that little disk space is left where recordings are saved; Yes (0) records anyway.
 */
public class RecordingSpaceDialog extends MessageDialog {

	public RecordingSpaceDialog(Shell parent) {
		super(parent, Messages.recordingSpaceDialog_Header, MeetingsUIPlugin.getDefault().getImage("ImageMeetingsIcon16"),
				NLS.bind(Messages.recordingSpaceDialog_Label, String.valueOf(getAvaliableMbFreeSpace(RecordingPreferenceUtil.getRecLocalFileLocation()))),
				MessageDialog.WARNING, new String[] { Messages.button_Yes, Messages.button_No }, 0);
	}

	/** Megabytes free on the disk of the path (or of its nearest existing parent); 0 when that is not known. */
	public static int getAvaliableMbFreeSpace(String path) {
		File f = path == null ? null : new File(path).getAbsoluteFile();
		// A location not yet created is measured on its closest existing ancestor; e.g. /a/b/new
		// falls back to /a/b.
		while (f != null && !f.exists())
			f = f.getParentFile();
		// Usable bytes are divided by 1048576 and capped at Integer.MAX_VALUE before the cast;
		// e.g. 5368709120 bytes gives 5120. A null path or no existing ancestor gives 0.
		return f == null ? 0 : (int) Math.min(Integer.MAX_VALUE, f.getUsableSpace() / (1024 * 1024));
	}
}
