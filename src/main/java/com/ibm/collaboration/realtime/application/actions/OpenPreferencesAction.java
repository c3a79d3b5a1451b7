/*
 * Opens the workbench preferences through WorkbenchAdapter. Before that it records the IME input
 * mode of the first undisposed shell as the shared string "IMhubIME" in UiPlugin.
 */
package com.ibm.collaboration.realtime.application.actions;

import com.ibm.collaboration.realtime.ui.UiPlugin;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchMessages;

public class OpenPreferencesAction extends Action implements org.eclipse.ui.actions.ActionFactory.IWorkbenchAction
{

	/**
	 * For creation through a proxy
	 */
	public OpenPreferencesAction()
	{
		// This constructor leaves text, tooltip and id unset.
		super();
	}

	public OpenPreferencesAction(IWorkbenchWindow window)
	{
		super(WorkbenchMessages.OpenPreferences_text);
		// The window is only checked for null and is never stored.
		if (window == null)
			throw new IllegalArgumentException();
		setToolTipText(WorkbenchMessages.OpenPreferences_toolTip);
		setId("preferences");//$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionFactory$IWorkbenchAction#dispose()
	 */
	public void dispose()
	{
	}

	/**
	 * @see IAction#run()
	 */
	public void run()
	{
		
		// Record the IME input mode of the first live shell.
		Shell[] shells = Display.getDefault().getShells();
		Shell shell = null;
		// Shells are scanned in array order and the first undisposed one wins.
		for(int i =0; i < shells.length; i++)
		{
			if(shells[i].isDisposed() == false)
			{
				shell = shells[i];
				break;
			}
		}
		// With no live shell nothing is recorded, but preferences still open; otherwise the mode
		// is stored as its decimal string, for example 0 becomes "0".
		if(shell != null)
			UiPlugin.getDefault().setSharedString("IMhubIME", String.valueOf(shell.getImeInputMode()));
		
		// go ahead and show the page
		WorkbenchAdapter.showPreferences();
	}
}
