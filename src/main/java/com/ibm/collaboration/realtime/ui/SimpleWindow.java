/*
 * A JFace window with dialog trim that can be resized, positioned by SwtUtils.centerShell once its
 * size is known.
 */
package com.ibm.collaboration.realtime.ui;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * A plain closable, resizable window of the client, centered on its parent.
 */
public class SimpleWindow extends Window {

	public SimpleWindow(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
	}

	protected void initializeBounds() {
		super.initializeBounds();
		// Centering must follow super.initializeBounds, which sets the initial size that centering
		// works from.
		com.ibm.collaboration.realtime.ui.util.SwtUtils.centerShell(getShell());
	}
}
