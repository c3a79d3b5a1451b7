/*
 * Menu action that logs out of every community currently logged in, usable from the tray menu and
 * as a workbench window action delegate. Its enabled state follows whether any community is logged
 * in. MainMenuEnablement refreshes that state after each login or logout.
 */
package com.ibm.collaboration.realtime.login.action;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.login.strings.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * The tray's logout item: logs out of every logged-in community ({@link #SINGLE_COMMUNITY}: the
 * item of a client with one community). Enabled while one is logged in.
 */
public class LogoutAction extends Action implements IMenuListener, IWorkbenchWindowActionDelegate {

	public static final String ID = "com.ibm.collaboration.realtime.login.action.LogoutAction"; //$NON-NLS-1$
	public static final int ALL_COMMUNITIES = 0;
	public static final int SINGLE_COMMUNITY = 1;

	private final MainMenuEnablement mainMenu = new MainMenuEnablement(this);

	public LogoutAction() {
		this(ALL_COMMUNITIES);
	}

	public LogoutAction(int style) {
		super(Messages.logout);
		setId(ID);
		// the tray menu asks the item only from its second opening on: it starts as the login is
		menuAboutToShow(null);
	}

	public void run() {
		for (Community c : CommunityUtil.getAllCommunities()) {
			// Communities not logged in are skipped, so a second run with none logged in does
			// nothing.
			if (c.isLoggedIn()) {
				((CommunityInternal) c).logout();
			}
		}
	}

	public void menuAboutToShow(IMenuManager manager) {
		setEnabled(CommunityUtil.isAnyCommunityLoggedIn());
	}

	/** The same item in the main window's menu. */
	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		mainMenu.setAction(action);
		// The state is computed from all communities; the selection passed in is not used.
		action.setEnabled(CommunityUtil.isAnyCommunityLoggedIn());
	}

	public void init(IWorkbenchWindow window) {
	}

	public void dispose() {
		// Stops the login events that refreshed the main menu item.
		mainMenu.dispose();
	}
}
