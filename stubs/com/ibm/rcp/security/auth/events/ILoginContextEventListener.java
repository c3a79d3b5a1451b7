// Stand-in for the platform's secure platform (com.ibm.rcp.security.auth): login configuration and login events.
package com.ibm.rcp.security.auth.events;

/**
 * Told when the user logs in or out of the platform.
 */
public interface ILoginContextEventListener {
	void handleLogin(LoginContextEvent event);

	void handleLogout(LoginContextEvent event);
}
