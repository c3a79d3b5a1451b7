/*
 * Checked exception that carries the server's text when a request needs a fresh sign-on.
 */
package com.ibm.collaboration.realtime.appshare.connection;

/**
 * The server refused a request because the user's sign-on expired.
 */
public class AuthenticationRequiredException extends Exception {
	private static final long serialVersionUID = 1L;

	public AuthenticationRequiredException(String message) {
		super(message);
	}
}
