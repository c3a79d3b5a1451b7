/*
 * A workbench action delegate that opens the persistent chat admin page through
 * PersistentChatWindow when its action runs. It keeps that action's enabled flag tied to the
 * plugin's login state. init(IAction) registers the plugin listener, stores the action and sets
 * its initial enabled state from isLoggedIn. After that, the login and logout callbacks set the
 * flag directly. dispose unregisters the listener and clears the stored action.
 */
package com.ibm.collaboration.realtime.persistentchat.actions;

import com.ibm.collaboration.realtime.persistentchat.ExtPersistentChatPlugin;
import com.ibm.collaboration.realtime.persistentchat.IPersistentChatPluginListener;
import com.ibm.collaboration.realtime.persistentchat.PersistentChatWindow;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ExtActionManageChatRooms implements IWorkbenchWindowActionDelegate, IActionDelegate2, IObjectActionDelegate
{
	/**
	 * Set by the first init(IAction) call; the listener's callbacks enable or disable it.
	 */
	private IAction instance;
	private IPersistentChatPluginListener listener;
	
	public ExtActionManageChatRooms()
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
		// Skipped when no action is bound, since only init adds the listener.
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
		// Guards against a second registration; an action passed to a later init is not bound.
		if(instance == null)
		{
			ExtPersistentChatPlugin.addListener(listener);
			instance = action;
			instance.setEnabled(ExtPersistentChatPlugin.getDefault().isLoggedIn());
		}
		
	}

	public void runWithEvent(IAction action, Event event)
	{
		PersistentChatWindow.openAdminPage();
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}
}
