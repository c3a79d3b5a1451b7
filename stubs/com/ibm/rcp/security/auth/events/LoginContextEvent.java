// Stand-in for the platform's secure platform (com.ibm.rcp.security.auth): login configuration and login events.
package com.ibm.rcp.security.auth.events;

/**
 * A login or logout of the platform.
 */
public class LoginContextEvent {
	public static final int LOGIN = 1;
	public static final int LOGOUT = 2;
	private final int type;

	public LoginContextEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
