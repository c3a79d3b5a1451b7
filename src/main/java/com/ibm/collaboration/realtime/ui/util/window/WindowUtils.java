/*
 * Wraps one shell and offers ways to draw attention to it; every method does nothing once the
 * shell is disposed or when its flag is false, and nothing here repeats or undoes an action.
 */
package com.ibm.collaboration.realtime.ui.util.window;

import org.eclipse.swt.widgets.Shell;

/**
 * Brings a shell to the user's attention: in front of the other windows, restored from
 * minimized, or with the display's signal while it is not active.
 */
public class WindowUtils {

	private final Shell shell;

	protected WindowUtils(Shell shell) {
		this.shell = shell;
	}

	public static WindowUtils createInstance(Shell shell) {
		return new WindowUtils(shell);
	}

	/** Signals the user once when the shell is not the active one (the repeat is the caller's). */
	public void notifyUser(boolean notify) {
		if (notify && !shell.isDisposed() && shell.getDisplay().getActiveShell() != shell) {
			shell.getDisplay().beep();
		}
	}

	/** Puts the shell in front and activates it. */
	public void setOnTop(boolean onTop) {
		if (onTop && !shell.isDisposed()) {
			// moveAbove(null) raises the shell to the top of the z-order; forceActive then asks
			// for focus even when another application is active.
			shell.moveAbove(null);
			shell.forceActive();
		}
	}

	/** Puts the shell in front without taking the focus. */
	public void setOnTopWOActivating(boolean onTop) {
		if (onTop && !shell.isDisposed()) {
			shell.moveAbove(null);
		}
	}

	public void restoreWhenMinimizedWOActivating() {
		if (!shell.isDisposed() && shell.getMinimized()) {
			shell.setMinimized(false);
		}
	}
}
