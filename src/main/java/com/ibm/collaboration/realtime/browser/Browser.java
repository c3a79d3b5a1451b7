package com.ibm.collaboration.realtime.browser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The client's embedded browser.
 */
public class Browser {

	private static Throwable checkException;

	/**
	 * Whether an embedded browser can be created on this display; if not, the error is kept for
	 * {@link #getCheckBrowserWidgetException()}.
	 */
	public static boolean checkBrowserWidget(Display display) {
		Shell shell = new Shell(display);
		try {
			new org.eclipse.swt.browser.Browser(shell, SWT.NONE).dispose();
			checkException = null;
			return true;
		} catch (Throwable t) {
			checkException = t;
			return false;
		} finally {
			shell.dispose();
		}
	}

	public static Throwable getCheckBrowserWidgetException() {
		return checkException;
	}

	public static Class getRealBrowserClass() {
		return org.eclipse.swt.browser.Browser.class;
	}
}
