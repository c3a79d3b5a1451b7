// Stand-in for the platform's browser launcher (com.ibm.rcp.ui.browser.launcher).
package com.ibm.rcp.ui.browser.launcher;

import org.eclipse.swt.program.Program;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.PlatformUI;

/**
 * Opens URLs in the workbench's browser or the system's default program.
 */
public class BrowserLauncher {
	private static final BrowserLauncher INSTANCE = new BrowserLauncher();

	public static BrowserLauncher getLauncher() {
		return INSTANCE;
	}

	public boolean launchURLasDefault(String url) {
		return Program.launch(url);
	}

	public boolean launchURLasEmbedded(String url, IWorkbenchPage page, String title) {
		try {
			IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
			support.createBrowser(IWorkbenchBrowserSupport.AS_EDITOR, null, title, title).openURL(new java.net.URL(url));
			return true;
		} catch (PartInitException | java.net.MalformedURLException e) {
			return false;
		}
	}
}
