/*
 * Minimal login action with LoginAction's id and label. Choosing it opens the login dialog at its
 * default place, asynchronously; it does no enablement tracking.
 */
package com.ibm.collaboration.realtime.login.action;

import com.ibm.collaboration.realtime.login.LoginEarlyStartup;
import com.ibm.collaboration.realtime.login.strings.Messages;

import org.eclipse.jface.action.Action;

/**
 * The login item shown before the service hub is up: starts the login when chosen.
 */
public class LoginActionFacade extends Action {

	public LoginActionFacade() {
		super(Messages.login);
		setId(LoginAction.ID);
	}

	public void run() {
		LoginEarlyStartup.startLogin(-1, -1, true);
	}
}
