/*
 * Error box with a single OK button. It joins an optional heading and the message into one text.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * An error message of the telephony UI: a title, a heading line and the explanation.
 */
public class ErrorDialog extends MessageDialog {
	public ErrorDialog(Shell parent, String title, String heading, String message) {
		// A null or empty heading shows only the message. Otherwise the heading is followed by a
		// blank line and then the message.
		super(parent, title, null, heading == null || heading.length() == 0 ? message : heading + "\n\n" + message, //$NON-NLS-1$
				MessageDialog.ERROR, new String[] { IDialogConstants.OK_LABEL }, 0);
	}
}
