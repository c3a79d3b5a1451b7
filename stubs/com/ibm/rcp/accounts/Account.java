// Stands in for the platform's account: a named set of properties and a password, kept by the accounts manager.
package com.ibm.rcp.accounts;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Account {

	/** Holds the account's password. */
	public class LoginContext {
		public void setAccountPassword(char[] password) {
			Account.this.password = password == null ? null : password.clone();
		}
	}

	private final String uid = UUID.randomUUID().toString();
	private final Map<String, String> properties = new ConcurrentHashMap<String, String>();
	private String name;
	private String type;
	private String description;
	private char[] password;

	Account(String name) {
		this.name = name;
	}

	public String getUID() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	public LoginContext getLoginContext() {
		return new LoginContext();
	}

	public char[] getAccountPassword() {
		return password == null ? null : password.clone();
	}
}
