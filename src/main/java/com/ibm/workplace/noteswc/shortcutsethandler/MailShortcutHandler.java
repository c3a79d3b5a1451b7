/*
 * Opens the mail frameset through a background OpenPIMAppJob. execute reads the new-window setting
 * stored for id "100", maps it to launch mode 2 or 0 and delegates to open.
 */
package com.ibm.workplace.noteswc.shortcutsethandler;

import com.ibm.rcp.ui.launcher.AlwaysLaunchInNewWindowStore;
import com.ibm.rcp.ui.shortcutset.IShortcutSetHandler;
import com.ibm.workplace.noteswc.shortcutsethandler.internal.OpenPIMAppJob;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Opens user's mail replica database
 * 
 */
public class MailShortcutHandler implements IShortcutSetHandler, IHandler {

	/** The id used to identify this shortcut handler. */
	private String id = "100";

	/**
	 * {@inheritDoc}
	 */
	public void open(int launchMode, String uriSpec) {
		// Scheduling returns at once. The job later calls NoteswcPluginUtil.launchNotesApp and
		// ends with CANCEL_STATUS if that returns false.
		Job jobj = new OpenPIMAppJob("Open Mail Job", "notes:///0000000000000E00/MailFS?OpenFrameset", launchMode);
		jobj.schedule();
	}

	public void addHandlerListener(IHandlerListener listener) {
		
	}

	public void dispose() {
		
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		int launchMode =0;
	    boolean openInNewWindow = AlwaysLaunchInNewWindowStore.getAlwaysLaunchInNewWindow(id);
		// Launch mode 2 opens in a new window, 0 in the current tab.
		launchMode =openInNewWindow ? 2
				: 0;
		open(launchMode,"");		
		// The launch outcome only shows up in the job's status, never in this return value.
		return null;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener listener) {
		
	}
}
