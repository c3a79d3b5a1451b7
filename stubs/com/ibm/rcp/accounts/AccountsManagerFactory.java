// Stand-in for the platform's accounts store: the one store of the running platform.
package com.ibm.rcp.accounts;

public class AccountsManagerFactory {
	private static final AccountsManager manager = new AccountsManager();

	public static AccountsManager getAccountsManager() {
		return manager;
	}
}
