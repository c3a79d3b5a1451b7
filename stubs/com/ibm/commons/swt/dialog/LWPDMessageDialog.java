// Stand-in for the panel toolkit's message boxes: the platform's message dialogs.
package com.ibm.commons.swt.dialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class LWPDMessageDialog {
	public static void openError(Shell shell, RuntimeException e) {
		MessageDialog.openError(shell, null, String.valueOf(e.getMessage()));
	}

	public static boolean openConfirm(Shell shell, String title, String message) {
		return MessageDialog.openConfirm(shell, title, message);
	}

	public static boolean openQuestion(Shell shell, Object title, String message) {
		return MessageDialog.openQuestion(shell, title == null ? null : title.toString(), message);
	}

	public static void openInformation(Shell shell, Object title, String message) {
		MessageDialog.openInformation(shell, title == null ? null : title.toString(), message);
	}
}
