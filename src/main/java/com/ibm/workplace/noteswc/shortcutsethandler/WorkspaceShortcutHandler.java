/*
 * Opens the workspace through a background OpenPIMAppJob, using the launch mode passed in by the
 * shortcut set; mode 2 opens a new window.
 */
package com.ibm.workplace.noteswc.shortcutsethandler;

import com.ibm.rcp.ui.shortcutset.IShortcutSetHandler;
import com.ibm.workplace.noteswc.shortcutsethandler.internal.OpenPIMAppJob;

import org.eclipse.core.runtime.jobs.Job;

/**
 * Designed Shortcut Key handler for Workspace Tab.
 * 
 */
public class WorkspaceShortcutHandler implements IShortcutSetHandler
{

	/**
	 * {@inheritDoc}
	 */
	public void open(int launchMode, String uriSpec) 
	{
		Job jobj = new OpenPIMAppJob("Open Workspace Job", "notes:///ClientBookmark?OpenWorkspace", launchMode);
		jobj.schedule();
	}
}
