// Stands in for the client toolkit's empty login listener.
package com.lotus.sametime.community;

public class LoginAdapter implements LoginListener {
	public void loggedIn(LoginEvent e) {
	}

	public void loggedOut(LoginEvent e) {
	}
}
