// Stands in for the platform's accounts manager: the accounts of the running client, by name (kept in memory, not on disk).
package com.ibm.rcp.accounts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountsManager {

	private final List<Account> accounts = new CopyOnWriteArrayList<Account>();

	/** A new account, not yet added. */
	public Account newAccount(String name) {
		return new Account(name);
	}

	public void addAccount(Account account) {
		if (getAccountByName(account.getName()) != null) {
			throw new AccountsException("account exists: " + account.getName());
		}
		accounts.add(account);
	}

	/** Saves the changes of an added account. */
	public void updateAccount(Account account) {
		if (!accounts.contains(account)) {
			throw new AccountsException("no such account: " + account.getName());
		}
	}

	public void removeAccount(String uid) {
		for (Account a : accounts) {
			if (a.getUID().equals(uid)) {
				accounts.remove(a);
			}
		}
	}

	public Account getAccountByName(String name) {
		for (Account a : accounts) {
			if (a.getName().equals(name)) {
				return a;
			}
		}
		return null;
	}

	public List<Account> getAllAccounts() {
		return new ArrayList<Account>(accounts);
	}
}
