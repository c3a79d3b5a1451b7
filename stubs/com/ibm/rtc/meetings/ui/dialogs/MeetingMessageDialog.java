// Stand-in for the meeting room framework: a message dialog with the room's own style bits.
package com.ibm.rtc.meetings.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class MeetingMessageDialog extends MessageDialog {
	public MeetingMessageDialog(Shell parent, String title, Image image, String message, int kind, String[] buttons,
			int defaultIndex, int style) {
		super(parent, title, image, message, kind, buttons, defaultIndex);
		setShellStyle(getShellStyle() | style);
	}
}
