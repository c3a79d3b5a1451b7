/*
 * Opens a URL in a new shell holding an embedded SWT browser, or hands it to the system browser
 * when the embedded browser cannot be created.
 */
package com.ibm.collaboration.realtime.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows web pages: in a shell with an embedded browser, or in the system's browser where no
 * embedded browser is available.
 */
public final class ExplorerWindow {

	private ExplorerWindow() {
	}

	public static Shell launchBrowser(String title, String url) {
		// A resizable, closable 800 by 600 window with the given title and no image.
		return displayBrowserInShell(SWT.SHELL_TRIM, 800, 600, url, title, null, null);
	}

	/**
	 * A shell of the given style and size showing the URL; null when the page went to the system
	 * browser instead. The element ids are those the page is shown for (not used here).
	 */
	public static Shell displayBrowserInShell(int style, int width, int height, String url, String title, Image image, String[] elementIds) {
		Shell shell = new Shell(DisplayLoop.getDisplay(), style);
		shell.setLayout(new FillLayout());
		try {
			new Browser(shell, SWT.NONE).setUrl(url);
		} catch (SWTError e) {
			shell.dispose();
			Program.launch(url);
			return null;
		}
		// With no title, the URL itself names the window.
		shell.setText(title == null ? url : title);
		if (image != null) {
			shell.setImage(image);
		}
		shell.setSize(width, height);
		shell.open();
		return shell;
	}
}
