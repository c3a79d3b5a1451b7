/*
 * Opens the calendar application through a background OpenPIMAppJob, either when the shortcut set
 * calls open or when a command runs execute. execute reads the "always launch in new window"
 * setting stored for id "101", turns it into launch mode 2 or 0, and passes it to open. The job
 * maps mode 2 to a new window and any other value to the current one.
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
 * Designed Shortcut Key handler for Calendar PIM application.
 * 
 */
public class CalendarShortcutHandler implements IShortcutSetHandler, IHandler
{
	/** The id used to identify this shortcut handler. */
	private String id = "101";

	/**
	 * {@inheritDoc}
	 */
	public void open(int launchMode, String uriSpec) 
	{
		// The URL is fixed, so every call opens the same target. If
		// NoteswcPluginUtil.launchNotesApp reports failure, the job ends with CANCEL_STATUS.
		Job jobj = new OpenPIMAppJob("Open Calendar Job", "notes:///0000000000000E00/CalendarFS?OpenFrameset", launchMode);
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
