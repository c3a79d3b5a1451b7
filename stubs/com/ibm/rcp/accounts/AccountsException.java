// Stands in for the platform's account store failure.
package com.ibm.rcp.accounts;

public class AccountsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AccountsException(String message) {
		super(message);
	}
}
