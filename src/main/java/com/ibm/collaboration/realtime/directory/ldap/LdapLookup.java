/*
 * Runs subtree searches for people below the connection's search base and turns each result into
 * an LdapContactInfo; it also reads every attribute of a single entry by DN. Each search borrows
 * the context the ConnectionManager keeps for the server name and marks the connection as
 * searching until the search ends. Every attribute of a result passes through processAttribute,
 * which subclasses can extend, and lookup events reach the registered listeners through
 * notifyListeners. Name queries become prefix filters built by getSearchUserFilter, with the
 * filter's special characters escaped.
 */
package com.ibm.collaboration.realtime.directory.ldap;

import com.ibm.collaboration.realtime.contacts.search.ContactInfo;
import com.ibm.collaboration.realtime.contacts.search.Lookup;
import com.ibm.collaboration.realtime.contacts.search.LookupEvent;
import com.ibm.collaboration.realtime.contacts.search.LookupListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * People and group lookups in an LDAP directory, over the context the ConnectionManager keeps for
 * the connection. Subclasses name the searches (lookup) and may add to how attributes are read
 * (processAttribute).
 */
public abstract class LdapLookup implements Lookup {

	private static final Logger logger = Logger.getLogger(LdapLookup.class.getName());

	/**
	 * Not read in this class; it is fixed at construction and is false with the one-argument
	 * constructor.
	 */
	protected final boolean isGroupSearch;

	private final LdapConnection connection;

	private final List listeners = new ArrayList();

	/**
	 * Count limit passed to each search; JNDI treats 0 as no limit.
	 */
	private int maxResults = 100;

	protected LdapLookup(LdapConnection connection, boolean isGroupSearch) {
		this.connection = connection;
		this.isGroupSearch = isGroupSearch;
	}

	protected LdapLookup(LdapConnection connection) {
		this(connection, false);
	}

	public LdapConnection getConnection() {
		return connection;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public synchronized void addLookupListener(LookupListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeLookupListener(LookupListener listener) {
		listeners.remove(listener);
	}

	protected void notifyListeners(LookupEvent event) {
		Object[] all;
		synchronized (this) {
			// Listeners are called on a copy taken under the lock and told outside it, so a
			// listener may add or remove listeners while it is being told.
			all = listeners.toArray();
		}
		for (int i = 0; i < all.length; i++) {
			try {
				((LookupListener) all[i]).handleLookupEvent(event);
			} catch (RuntimeException e) {
				// A failing listener is logged and the remaining listeners are still told.
				logger.log(Level.INFO, e.getMessage(), e);
			}
		}
	}

	/**
	 * The people matching a name (see getSearchUserFilter), with the given attributes.
	 */
	public ContactInfo[] searchContact(String name, String[] attributes) {
		return searchContact(getSearchUserFilter(name), attributes, false);
	}

	/**
	 * The people matching an LDAP filter - or, with isName, a name - below the connection's search
	 * base, at most maxResults of them; null when the directory cannot be searched.
	 */
	public ContactInfo[] searchContact(String query, String[] attributes, boolean isName) {
		String filter = isName ? getSearchUserFilter(query) : query;
		DirContext ctx = ConnectionManager.getLdapContext(connection.getServerName());
		// Null here means the directory can't be used now, which differs from the empty array
		// returned when nothing matches.
		if (ctx == null)
			return null;
		List found = new ArrayList();
		connection.setSearching(true);
		try {
			SearchControls cons = new SearchControls();
			cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// Null attributes ask the server for all of them.
			cons.setReturningAttributes(attributes);
			cons.setCountLimit(maxResults);
			NamingEnumeration ne = ctx.search(connection.getSearchBase(), filter, cons);
			while (ne.hasMore()) {
				SearchResult sr = (SearchResult) ne.next();
				LdapContactInfo lci = new LdapContactInfo();
				lci.setDn(sr.getNameInNamespace());
				Hashtable values = new Hashtable();
				for (NamingEnumeration all = sr.getAttributes().getAll(); all.hasMore();)
					processAttribute(lci, (Attribute) all.next(), values);
				// The copy happens only after every attribute is read, so both the mapped keys and
				// the raw LDAP names end up in the directory info; an unmapped attribute appears
				// once, because both puts use the same name.
				for (Iterator it = values.keySet().iterator(); it.hasNext();) {
					String key = (String) it.next();
					lci.getDirectoryInfo().put(key, values.get(key));
				}
				// Entries without an e-mail attribute have no id and are dropped.
				if (lci.getId() != null)
					found.add(lci);
			}
		} catch (SizeLimitExceededException e) {
			// Reaching the count limit keeps the matches read so far and returns them; with
			// maxResults 100 the first 100 entries come back.
			logger.log(Level.FINE, "More than " + maxResults + " matches for " + filter); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (NamingException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			return null;
		} finally {
			connection.setSearching(false);
		}
		return (ContactInfo[]) found.toArray(new ContactInfo[found.size()]);
	}

	/**
	 * Reads one attribute of a person found: keeps its value under its LDAP name and its
	 * directory-info key; the e-mail attribute gives the id, the name attribute the name.
	 */
	protected void processAttribute(LdapContactInfo lci, Attribute a, Hashtable attributes) throws NamingException {
		Object value = a.get();
		// Hashtable rejects null values, so an attribute without a value is skipped entirely and
		// can set neither the id nor the name.
		if (value == null)
			return;
		attributes.put(a.getID(), value);
		attributes.put(connection.getMapping().getDirInfoConstant(a.getID()), value);
		if (a.getID().equalsIgnoreCase(connection.getMapping().MAIL_ADDRESS))
			lci.setId(value.toString());
		else if (a.getID().equalsIgnoreCase(connection.getMapping().NAME))
			lci.setName(value.toString());
	}

	/**
	 * All attributes of the entry with the given DN, by lower-case attribute name; null when it
	 * cannot be read. Embedded references are not followed, whatever lookupRecords says.
	 */
	public Hashtable doDetailedLookup(String dn, boolean lookupRecords) {
		DirContext ctx = ConnectionManager.getLdapContext(connection.getServerName());
		if (ctx == null)
			return null;
		try {
			Attributes attrs = ctx.getAttributes(dn);
			Hashtable tab = new Hashtable();
			tab.put("dn", dn); //$NON-NLS-1$
			for (NamingEnumeration all = attrs.getAll(); all.hasMore();) {
				Attribute a = (Attribute) all.next();
				// Keys are lower-cased so callers can look up "mail" or "cn" whatever case the
				// server uses; only the first value is kept, and an attribute named dn would
				// replace the DN put above.
				tab.put(a.getID().toLowerCase(), a.get());
			}
			return tab;
		} catch (NamingException e) {
			logger.log(Level.FINE, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * The filter of a person search by name: a name or e-mail address starting with it.
	 */
	public String getSearchUserFilter(String query) {
		StringBuffer filter = new StringBuffer("(|"); //$NON-NLS-1$
		appendFilterCondition(filter, connection.getMapping().NAME, query);
		appendFilterCondition(filter, connection.getMapping().MAIL_ADDRESS, query);
		// For query "ann" this gives "(|(cn=ann*)(mail=ann*))"; a null or empty query adds no
		// condition and leaves "(|)".
		return filter.append(")").toString(); //$NON-NLS-1$
	}

	/**
	 * Adds "(attribute=value*)" to the filter, with the value's special characters escaped;
	 * nothing for an empty value.
	 */
	protected void appendFilterCondition(StringBuffer filter, String attribute, String value) {
		if (value == null || value.length() == 0)
			return;
		filter.append('(').append(attribute).append('=');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '*' || c == '(' || c == ')' || c == '\0')
				filter.append('\\').append(Integer.toHexString(0x100 | c).substring(1));
			else
				filter.append(c);
		}
		filter.append("*)"); //$NON-NLS-1$
	}
}
