package com.ibm.workplace.noteswc.shortcutsethandler.internal;

import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class OpenPIMAppJob extends Job
{
	/**launchMode value */
    private int launchMode = -1;
    
    /** URL of the application to launch */
    private String appUrl = null;
    
	/**
	 * Constructor
	 * 
	 * @param name job name
	 * @param appUrl the app Url
	 * @param launchMode launch mode; 2 opens the application in a new window
	 */
	public OpenPIMAppJob(String name, String appUrl, int launchMode)
	{
		super(name);
		
		this.appUrl = appUrl;
		this.launchMode = launchMode;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) 
	{
		IStatus status = Status.OK_STATUS;
		
		boolean openInNewWindow = false; 
		// Any mode other than 2, including 0, opens in the current window.
		if(launchMode == 2)
		{
			openInNewWindow = true;
		}

		// A failed launch is reported as cancelled, not as an error, so no error dialog is raised.
		if( NoteswcPluginUtil.launchNotesApp(appUrl, openInNewWindow) == false )
			status = Status.CANCEL_STATUS;
		
		return status;
	}
}
