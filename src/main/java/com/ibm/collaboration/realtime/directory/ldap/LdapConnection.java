/*
 * Holds one directory's JNDI environment and attribute mapping, opens contexts from that
 * environment, and carries a searching flag that lookups raise while a search runs. The same
 * property set supplies the server name and the search base, so every key, "searchbase" included,
 * is handed to InitialDirContext as part of the environment.
 */
package com.ibm.collaboration.realtime.directory.ldap;

import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * The settings of one LDAP directory: the JNDI environment (java.naming.*), the search base below
 * which people are looked up ("searchbase") and the attribute mapping.
 */
public class LdapConnection {

	public static final String SEARCH_BASE = "searchbase";

	private final Properties properties;

	private final LdapMapping mapping = new LdapMapping();

	/**
	 * Volatile, so a change made by a searching thread is seen by any thread that reads
	 * isSearching without a lock.
	 */
	private volatile boolean searching;

	public LdapConnection(Properties properties) {
		this.properties = properties;
	}

	public LdapMapping getMapping() {
		return mapping;
	}

	/**
	 * The directory's URL, which also names the connection to the ConnectionManager.
	 */
	public String getServerName() {
		return properties.getProperty(DirContext.PROVIDER_URL);
	}

	public String getSearchBase() {
		// Without the key the base is "", which in JNDI names the context itself, so searches
		// start at the root the provider URL points to.
		return properties.getProperty(SEARCH_BASE, "");
	}

	/**
	 * While a search runs the connection manager leaves the connection's context open.
	 */
	public void setSearching(boolean searching) {
		this.searching = searching;
	}

	public boolean isSearching() {
		return searching;
	}

	/**
	 * Opens a new context on the directory; the whole property set is its environment.
	 */
	public DirContext createContext() throws NamingException {
		return new InitialDirContext(properties);
	}
}
