/*
 * Opens Sametime help in one browser shell kept in a static field. run calls getShell, which
 * creates the shell when none exists or the old one was disposed, and otherwise restores and
 * activates it, so repeated invocations reuse a single window. createShell starts the platform
 * help webapp, builds a localhost URL from its port, lets a non-blank "helpUrl" preference replace
 * that URL, and hands it to ExplorerWindow.
 */
package com.ibm.collaboration.realtime.application.actions;

import com.ibm.collaboration.realtime.application.strings.Messages;
import com.ibm.collaboration.realtime.ui.ExplorerWindow;

import org.eclipse.core.runtime.Platform;
import org.eclipse.help.internal.base.BaseHelpSystem;
import org.eclipse.help.internal.server.WebappManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * I open the helpcontents for Sametime
 */
public class HelpContentsAction implements IWorkbenchWindowActionDelegate
{
	public static final String ACTION_ID = HelpContentsAction.class.getName();
	/**
	 * This field is static, so every instance of this delegate shares one help window.
	 */
	private static Shell helpTopicsShell;

	public static Shell getShell()
	{
		if(helpTopicsShell==null || helpTopicsShell.isDisposed())
		{
			createShell();
		}
		else
		{
			// The window is un-minimized before forceActive so it actually appears.
			if(helpTopicsShell.getMinimized())
			{
			    helpTopicsShell.setMinimized(false);
			}
			helpTopicsShell.forceActive();
		}

		return helpTopicsShell;
	}

	public static void createShell()
	{
		int width = 800;
		int height = 600;

		// the help server of this platform starts on demand
		BaseHelpSystem.ensureWebappRunning();
		int port = WebappManager.getPort();

		String urlString = "http://localhost:" + port + "/help/index.jsp";

		// A configured help URL overrides the local help server
		String url = Platform.getPreferencesService().getString("com.ibm.collaboration.realtime.application", "helpUrl", null, null);
		// A blank or whitespace-only preference such as "  " keeps the local URL, while a
		// non-blank value is used as stored, without trimming.
		if(url!=null && url.trim().length()>0)
		{
			urlString = url;
		}

		// An 800 by 600 window with close, title, maximize, minimize and resize; the title is the
		// Help message followed by " - Sametime".
		helpTopicsShell = ExplorerWindow.displayBrowserInShell(SWT.CLOSE | SWT.TITLE | SWT.MAX | SWT.MIN | SWT.RESIZE, width, height, urlString, Messages.Help + " - Sametime", null, new String[] { "view-content", "mainTable", "mainDiv" });
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose()
	{
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window)
	{
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		// The returned shell is discarded; the call is made only to create or surface the window.
		getShell();
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
	}
}
