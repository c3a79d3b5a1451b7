// Stand-in for the platform's secure platform (com.ibm.rcp.security.auth): login configuration and login events.
package com.ibm.rcp.security.auth.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.security.auth.Subject;

import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;

/**
 * The login context of the platform: tells its listeners when the user logs in or out.
 */
public class ILoginContextService {
	private final List<ILoginContextEventListener> listeners = new CopyOnWriteArrayList<ILoginContextEventListener>();
	private final Subject subject = new Subject();

	/** The logged-in user: the principals the platform's login added. */
	public Subject getSubject() {
		return subject;
	}

	public void addListener(ILoginContextEventListener l) {
		listeners.add(l);
	}

	public void removeListener(ILoginContextEventListener l) {
		listeners.remove(l);
	}

	public void fireLogin() {
		LoginContextEvent e = new LoginContextEvent(LoginContextEvent.LOGIN);
		for (ILoginContextEventListener l : listeners)
			l.handleLogin(e);
	}

	public void fireLogout() {
		LoginContextEvent e = new LoginContextEvent(LoginContextEvent.LOGOUT);
		for (ILoginContextEventListener l : listeners)
			l.handleLogout(e);
	}
}
