/*
 * Menu action that starts the login of the default community. It serves both as a tray menu item,
 * through IMenuListener, and as a workbench window action delegate. Its enabled state follows
 * whether the default community is logged in. The delegate side depends on MainMenuEnablement to
 * be asked again after each login or logout.
 */
package com.ibm.collaboration.realtime.login.action;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.login.LoginEarlyStartup;
import com.ibm.collaboration.realtime.login.strings.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * The tray's login item: opens the login dialog of the default community; enabled while it is
 * not logged in.
 */
public class LoginAction extends Action implements IMenuListener, IWorkbenchWindowActionDelegate {

	public static final String ID = "com.ibm.collaboration.realtime.login.action.LoginAction"; //$NON-NLS-1$

	private final MainMenuEnablement mainMenu = new MainMenuEnablement(this);

	public LoginAction() {
		super(Messages.login);
		setId(ID);
		// the tray menu asks the item only from its second opening on: it starts as the login is
		menuAboutToShow(null);
	}

	public void run() {
		// -1, -1 keeps the dialog's default placement; true queues it on the display thread
		// instead of waiting for it.
		LoginEarlyStartup.startLogin(-1, -1, true);
	}

	public void menuAboutToShow(IMenuManager manager) {
		setEnabled(!CommunityUtil.isDefaultCommunityLoggedIn());
	}

	/** The same item in the main window's menu. */
	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// The first call hands over the menu action and registers for login events; later calls
		// only refresh the state.
		mainMenu.setAction(action);
		action.setEnabled(!CommunityUtil.isDefaultCommunityLoggedIn());
	}

	public void init(IWorkbenchWindow window) {
	}

	public void dispose() {
		mainMenu.dispose();
	}
}
