// Stands in for the client toolkit's login event, with the reason of a failed or ended login.
package com.lotus.sametime.community;

import java.util.EventObject;

public class LoginEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public static final int OK = 0;
	public static final int BAD_PASSWORD = 1;
	public static final int UNKNOWN_USER = 2;
	public static final int CONNECT_FAILED = 3;
	public static final int CONNECTION_LOST = 4;

	private final transient Login login;
	private final int reason;

	public LoginEvent(Object source, Login login, int reason) {
		super(source);
		this.login = login;
		this.reason = reason;
	}

	public Login getLogin() {
		return login;
	}

	public int getReason() {
		return reason;
	}
}
