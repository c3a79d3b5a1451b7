/*
 * getDefault returns one shared instance; showInDialog opens a JFace error dialog with no title of
 * its own, the status message as its text and the status for details, and it must run on the SWT
 * UI thread.
 */
package com.ibm.workplace.errors.api;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows errors to the user.
 */
public class WorkplaceErrors {
	private static final WorkplaceErrors DEFAULT = new WorkplaceErrors();

	public static WorkplaceErrors getDefault() {
		return DEFAULT;
	}

	public void showInDialog(IStatus status, Shell shell) {
		ErrorDialog.openError(shell, null, status.getMessage(), status);
	}
}
