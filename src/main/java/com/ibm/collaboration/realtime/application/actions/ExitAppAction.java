/*
 * Handles the File > Exit menu item. run moves onto the display thread with syncExec and decides
 * whether to ask before closing. With no active workbench window it shuts down at once. With open
 * chat windows it asks a plain yes/no question. Otherwise it checks the stored "showexitpopup"
 * preference and, unless that reads "false", shows a yes/no dialog whose "do not show again"
 * toggle is written back. Shutdown disposes the tray and then closes the workbench adapter.
 */
package com.ibm.collaboration.realtime.application.actions;

import com.ibm.collaboration.realtime.application.RTCEventHandler;
import com.ibm.collaboration.realtime.application.RTCMainPlugin;
import com.ibm.collaboration.realtime.application.RTCMenuManager;
import com.ibm.collaboration.realtime.application.strings.DynamicMessages;
import com.ibm.collaboration.realtime.application.strings.Messages;
import com.ibm.collaboration.realtime.login.LoginActivator;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * I control the file exit menu item
 */
public class ExitAppAction implements IWorkbenchWindowActionDelegate, IActionDelegate2
{
	public void dispose()
	{
	}

	public void init(IWorkbenchWindow window)
	{
	}

	public void init(IAction action)
	{
		LoginActivator activator = LoginActivator.getDefault();
		// Disabling happens only here, once at init; nothing in this class enables the action
		// again.
		if (activator.disableExit())
			action.setEnabled(false);
	}


	public void runWithEvent(IAction action, Event event)
	{
		// The SWT event is ignored, so keyboard and mouse invocations take the same path as run.
		run(action);
	}

	public void run(IAction action)
	{
		// syncExec blocks the caller until the prompt and any shutdown have finished on the UI
		// thread.
		DisplayLoop.getDisplay().syncExec(new Runnable()
		{
			public void run()
			{
				// Without an active workbench window no prompt is shown and exit goes ahead
				// directly.
				if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null)
				{
					performShutdown();
					return;
				}

				if (RTCEventHandler.getOpenChatWindowCount() > 0)
				{
					boolean answer = MessageDialog.openQuestion(
							getShell(),
							Messages.ibmLotusSametimeConnect,
							DynamicMessages.openWindowExitPrompt);

					// Returning here skips the preference check below, so open chats always bring
					// up a question even after "do not show again" was ticked.
					if (answer)
						performShutdown();
					return;
				}
				
				/**
				 * If there are no open chat windows, still pop up a confirmation box.
				 * Unless the user has expressed otherwise.
				 */
				if( ( RTCMainPlugin.getDefault().getPref("showexitpopup") != null ) &&
						RTCMainPlugin.getDefault().getPref("showexitpopup").compareTo("false") == 0)
				{
					performShutdown();
					return;					
				}

				// The toggle starts unchecked, and the null store and key mean the dialog saves
				// nothing itself; the toggle state is stored by hand below.
				MessageDialogWithToggle dlg = MessageDialogWithToggle.openYesNoQuestion(
						getShell(),
						Messages.exit_popup_title,
						Messages.are_you_sure_you_want,
						Messages.do_not_show_again,
						false,
						null,
						null);
				
				// The dialog is modal, so both the return code and the toggle state are final when
				// read.
				int answeredByUser = dlg.getReturnCode();
				boolean noPop = dlg.getToggleState();
				
				/**
				 * If the user checked the box that they don't want to see this popup next time,
				 * then store the preference.
				 */
				if( noPop )
				{
					RTCMainPlugin.getDefault().storePref("showexitpopup", "false");
				}
				else
				{
					// Any value other than "false" keeps the prompt, so an unticked box leaves the
					// popup enabled for the next exit.
					RTCMainPlugin.getDefault().storePref("showexitpopup", "true");
				}
				
				// Closing the dialog any other way than Yes keeps the application running.
				if( answeredByUser == IDialogConstants.YES_ID)
					performShutdown();
			}
		});
	}

	private Shell getShell()
	{
		// This can be null when no shell of the display is active; the JFace dialogs then open
		// without a parent.
		return  Display.getDefault().getActiveShell();
	}

	private void performShutdown()
	{
		 RTCMenuManager.disposeTray();

		WorkbenchAdapter.getInstance().close();

	}

	public void selectionChanged(IAction action, ISelection selection)
	{
	}

}
