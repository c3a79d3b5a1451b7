/*
 * A workbench action delegate that opens DlgAlertMeWhen on the default display's active shell when
 * its action runs. It keeps that action's enabled flag in step with the plugin's login state. The
 * plugin listener is registered only in init(IAction), in the same step that stores the action and
 * sets its first enabled state from isLoggedIn. Login and logout events then set the flag
 * directly. dispose removes the listener and clears the stored action.
 */
package com.ibm.collaboration.realtime.persistentchat.actions;

import com.ibm.collaboration.realtime.persistentchat.DlgAlertMeWhen;
import com.ibm.collaboration.realtime.persistentchat.ExtPersistentChatPlugin;
import com.ibm.collaboration.realtime.persistentchat.IPersistentChatPluginListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ExtActionAlertMeWhen implements IWorkbenchWindowActionDelegate, IActionDelegate2, IObjectActionDelegate
{
	/**
	 * The action bound by the first init(IAction) call; the listener callbacks call setEnabled on
	 * it.
	 */
	private IAction instance;
	private IPersistentChatPluginListener listener;
	
	public ExtActionAlertMeWhen()
	{
		instance = null;
		listener = new IPersistentChatPluginListener()
		{
			public void errorConnecting(int errorCode)
			{
				
			}
			public void connecting(){}

			public void communityLoginEvent()
			{
				instance.setEnabled(true);
			}
	
			public void communityLogoutEvent()
			{
				instance.setEnabled(false);
			}
		};
	}
	
	public void dispose()
	{
		// A null instance means init never bound an action or dispose already ran, so no listener
		// is registered to remove.
		if(instance != null)
		{
			ExtPersistentChatPlugin.removeListener(listener);
			instance = null;
		}
	}

	public void init(IWorkbenchWindow window)
	{
	}

	public void run(IAction action)
	{
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	public void init(IAction action)
	{
		// Only the first call registers the listener and binds an action; later calls while one is
		// bound are ignored.
		if(instance == null)
		{				
			ExtPersistentChatPlugin.addListener(listener);
			instance = action;
			instance.setEnabled(ExtPersistentChatPlugin.getDefault().isLoggedIn());
		}
		
	}

	public void runWithEvent(IAction action, Event event)
	{
		Display display = Display.getDefault();
		DlgAlertMeWhen dialog = new DlgAlertMeWhen(display.getActiveShell());				
		dialog.open();
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}
}
