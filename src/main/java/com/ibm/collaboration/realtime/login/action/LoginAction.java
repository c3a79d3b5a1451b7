package com.ibm.collaboration.realtime.login.action;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.login.LoginEarlyStartup;
import com.ibm.collaboration.realtime.login.strings.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

/**
 * The tray's login item: opens the login dialog of the default community; enabled while it is
 * not logged in.
 */
public class LoginAction extends Action implements IMenuListener {

	public static final String ID = "com.ibm.collaboration.realtime.login.action.LoginAction"; //$NON-NLS-1$

	public LoginAction() {
		super(Messages.login);
		setId(ID);
	}

	public void run() {
		LoginEarlyStartup.startLogin(-1, -1, true);
	}

	public void menuAboutToShow(IMenuManager manager) {
		setEnabled(!CommunityUtil.isDefaultCommunityLoggedIn());
	}
}
