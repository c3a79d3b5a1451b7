/*
 * Looks up one person's attributes by e-mail address and passes them to every registered listener.
 * The context comes from the ConnectionManager under the connection's server name. The search
 * returns only the LDAP attributes the subclass maps the requested user attributes to, and each
 * attribute read is stored under its directory-info key from the connection's mapping.
 * initConnection must run before any query, because the query uses the connection directly.
 */
package com.ibm.collaboration.realtime.directory.ldap;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryService;
import com.ibm.collaboration.realtime.contacts.search.UserLookupListener;
import com.ibm.collaboration.realtime.internal.contacts.search.DirectoryInfoImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * A directory service over one LDAP connection; subclasses make the lookups. User attributes are
 * read by e-mail address and handed to the user-info listeners under their directory-info keys.
 */
public abstract class LdapDirectoryService implements DirectoryService {

	private static final Logger logger = Logger.getLogger(LdapDirectoryService.class.getName());

	private LdapConnection connection;

	/**
	 * Raw list guarded by this object's lock; listeners are told from a copy, so adding a listener
	 * during a notification cannot disturb the loop.
	 */
	private final List userInfoListeners = new ArrayList();

	protected void initConnection(LdapConnection connection) {
		this.connection = connection;
	}

	protected LdapConnection getLdapConnection() {
		return connection;
	}

	/** The LDAP attributes to read for the client's user attributes. */
	protected abstract String[] getLdapAttributes(String[] userAttributes);

	public synchronized void addUserInfoLookupListener(UserLookupListener listener) {
		userInfoListeners.add(listener);
	}

	/**
	 * Reads the attributes of the person with the given e-mail address (nothing is told when no
	 * one has it).
	 */
	public void queryUserAttributes(String userId, String[] attributes) {
		DirContext ctx = ConnectionManager.getLdapContext(connection.getServerName());
		// Without a context the query ends quietly and no listener is told.
		if (ctx == null)
			return;
		DirectoryInfo info = null;
		connection.setSearching(true);
		try {
			SearchControls cons = new SearchControls();
			cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
			cons.setReturningAttributes(getLdapAttributes(attributes));
			NamingEnumeration ne = ctx.search(connection.getSearchBase(), "(" + connection.getMapping().MAIL_ADDRESS //$NON-NLS-1$
					+ "={0})", new Object[] { userId }, cons); //$NON-NLS-1$
			if (ne.hasMore()) {
				info = new DirectoryInfoImpl();
				for (NamingEnumeration all = ((SearchResult) ne.next()).getAttributes().getAll(); all.hasMore();) {
					Attribute a = (Attribute) all.next();
					// Only the first value of a multi-valued attribute is kept.
					info.put(connection.getMapping().getDirInfoConstant(a.getID()), a.get());
				}
			}
		} catch (NamingException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
		} finally {
			connection.setSearching(false);
		}
		if (info == null)
			return;
		Object[] all;
		synchronized (this) {
			all = userInfoListeners.toArray();
		}
		for (int i = 0; i < all.length; i++)
			((UserLookupListener) all[i]).handleUserInfo(userId, info);
	}
}
