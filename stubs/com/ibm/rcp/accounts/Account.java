// Stand-in for the platform's accounts store: one account (name, type, properties, password).
package com.ibm.rcp.accounts;

import java.util.Properties;

public class Account {
	/** The account's credentials as the login code sees them. */
	public class LoginContext {
		public void setAccountPassword(char[] password) {
			Account.this.password = password == null ? null : password.clone();
		}
	}

	private final String uid;
	private String name;
	private String type;
	private String description;
	private final Properties properties = new Properties();
	private char[] password;

	Account(String uid) {
		this.uid = uid;
	}

	public String getUID() { return uid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getProperty(String key) { return properties.getProperty(key); }
	public void setProperty(String key, String value) { properties.setProperty(key, value); }
	public LoginContext getLoginContext() { return new LoginContext(); }

	public char[] getAccountPassword() {
		return password == null ? null : password.clone();
	}
}
