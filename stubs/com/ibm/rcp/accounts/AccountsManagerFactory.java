// Stands in for the platform's access to its accounts manager.
package com.ibm.rcp.accounts;

public final class AccountsManagerFactory {

	private static final AccountsManager manager = new AccountsManager();

	private AccountsManagerFactory() {
	}

	public static AccountsManager getAccountsManager() {
		return manager;
	}
}
