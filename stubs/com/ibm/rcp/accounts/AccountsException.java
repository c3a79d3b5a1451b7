// Stand-in for the platform's accounts store: a failed change of the store.
package com.ibm.rcp.accounts;

public class AccountsException extends Exception {
	private static final long serialVersionUID = 1L;

	public AccountsException(String message) {
		super(message);
	}
}
