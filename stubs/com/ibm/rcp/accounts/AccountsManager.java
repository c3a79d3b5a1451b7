// Stand-in for the platform's accounts store: the accounts of this run, by UID, kept in memory.
package com.ibm.rcp.accounts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountsManager {
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

	/** A new account, not yet in the store (see addAccount). */
	public Account newAccount(String name) {
		Account a = new Account(UUID.randomUUID().toString());
		a.setName(name);
		return a;
	}

	public synchronized void addAccount(Account account) throws AccountsException {
		if (accounts.containsKey(account.getUID())) {
			throw new AccountsException("account exists: " + account.getName());
		}
		accounts.put(account.getUID(), account);
	}

	public synchronized void updateAccount(Account account) throws AccountsException {
		if (!accounts.containsKey(account.getUID())) {
			throw new AccountsException("no such account: " + account.getName());
		}
		accounts.put(account.getUID(), account);
	}

	public synchronized void removeAccount(String uid) throws AccountsException {
		if (accounts.remove(uid) == null) {
			throw new AccountsException("no such account: " + uid);
		}
	}

	public synchronized Account getAccountByName(String name) {
		for (Account a : accounts.values()) {
			if (name.equals(a.getName())) {
				return a;
			}
		}
		return null;
	}

	public synchronized List<Account> getAllAccounts() {
		return new ArrayList<Account>(accounts.values());
	}
}
