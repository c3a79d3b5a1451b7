// Stand-in for the group directory API (outside code): people and groups read over two JNDI contexts.
package com.ibm.swat.password;

import java.util.HashMap;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Group lookups over LDAP. People live below the people context, groups (entries with "cn",
 * "owner", "description", "viewaccess", "admin" and "uniquemember" values naming member people or
 * groups) below the group context. Each context is searched below the "searchbase" entry of its
 * environment, if any.
 */
public class cwa2 {

	private static String ldapContextFactory;

	/** The person attribute that identifies a user. */
	public String userAuthIDAttrib = "mail";

	private DirContext bluepagesCtx;

	private DirContext bluegroupsCtx;

	public cwa2(DirContext bluepagesCtx, DirContext bluegroupsCtx) {
		this.bluepagesCtx = bluepagesCtx;
		this.bluegroupsCtx = bluegroupsCtx;
	}

	/** The JNDI context factory the API's contexts are made with. */
	public static void setLdapContextFactory(String factory) {
		ldapContextFactory = factory;
	}

	public void setBluepagesCtx(DirContext ctx) {
		bluepagesCtx = ctx;
	}

	public void setBluegroupsCtx(DirContext ctx) {
		bluegroupsCtx = ctx;
	}

	/** SUCCESS when both directories answer. */
	public ReturnCode init() {
		if (bluepagesCtx == null || bluegroupsCtx == null)
			return cwaapi.NOT_CONNECTED;
		try {
			bluepagesCtx.getEnvironment();
			bluegroupsCtx.getEnvironment();
			return cwaapi.SUCCESS;
		} catch (NamingException e) {
			return cwaapi.NOT_CONNECTED;
		}
	}

	/**
	 * One map of attribute name to (first) value for each group matching the filter.
	 */
	public Vector mapAllGroupsByFilter(String filter, String[] attrs) throws NamingException {
		Vector groups = new Vector();
		NamingEnumeration ne = search(bluegroupsCtx, filter, attrs);
		while (ne.hasMore()) {
			Attributes found = ((SearchResult) ne.next()).getAttributes();
			HashMap group = new HashMap();
			for (NamingEnumeration all = found.getAll(); all.hasMore();) {
				Attribute a = (Attribute) all.next();
				group.put(a.getID().toLowerCase(), String.valueOf(a.get()));
			}
			groups.add(group);
		}
		return groups;
	}

	/** The DN of the first person matching the filter, or null. */
	public String getDNByFilter(String filter) throws NamingException {
		NamingEnumeration ne = search(bluepagesCtx, filter, new String[] { userAuthIDAttrib });
		return ne.hasMore() ? ((SearchResult) ne.next()).getNameInNamespace() : null;
	}

	/** The user id (e-mail) of the person with the given DN, or null. */
	public String getEmailFromDN(String dn) throws NamingException {
		if (dn == null)
			return null;
		Attribute mail = bluepagesCtx.getAttributes(dn, new String[] { userAuthIDAttrib }).get(userAuthIDAttrib);
		return mail == null ? null : (String) mail.get();
	}

	/** SUCCESS when the user is a direct member of the group. */
	public ReturnCode inAGroup(String userId, String group) throws NamingException {
		Attribute members = getGroupMembers(group);
		if (members == null)
			return cwaapi.NO_SUCH_GROUP;
		String dn = getDNByFilter("(" + userAuthIDAttrib + "=" + escape(userId) + ")");
		for (NamingEnumeration e = members.getAll(); dn != null && e.hasMore();) {
			if (dn.equalsIgnoreCase((String) e.next()))
				return cwaapi.SUCCESS;
		}
		return cwaapi.NOT_IN_GROUP;
	}

	/** The number of members (people and groups) of the group; 0 for an unknown group. */
	public int getGroupMemberCount(String group) throws NamingException {
		Attribute members = getGroupMembers(group);
		return members == null ? 0 : members.size();
	}

	/**
	 * Fills the list with the view restrictions of the group.
	 */
	public ReturnCode getRestrictions(String group, Vector restrictions) throws NamingException {
		NamingEnumeration ne = search(bluegroupsCtx, "(cn=" + escape(group) + ")", new String[] { "viewaccess" });
		if (!ne.hasMore())
			return cwaapi.NO_SUCH_GROUP;
		Attribute view = ((SearchResult) ne.next()).getAttributes().get("viewaccess");
		if (restrictions != null && view != null)
			restrictions.add(view.get());
		return cwaapi.SUCCESS;
	}

	/**
	 * Adds the names of the groups that are members of the group to the list.
	 */
	public ReturnCode listGroups(String group, int flags, Vector groups) throws NamingException {
		Attribute members = getGroupMembers(group);
		if (members == null)
			return cwaapi.NO_SUCH_GROUP;
		String groupBase = bluegroupsCtx.getNameInNamespace();
		for (NamingEnumeration e = members.getAll(); e.hasMore();) {
			String dn = (String) e.next();
			if (dn.toLowerCase().endsWith(groupBase.toLowerCase()))
				groups.add(((Attribute) bluegroupsCtx.getAttributes(relative(dn, groupBase), new String[] { "cn" })
						.get("cn")).get());
		}
		return cwaapi.SUCCESS;
	}

	/**
	 * Adds one entry for each person that is a member of the group: its DN, then the values of
	 * the given attributes.
	 */
	public ReturnCode listMembers(String group, int flags, Vector members, String[] attrs) throws NamingException {
		Attribute all = getGroupMembers(group);
		if (all == null)
			return cwaapi.NO_SUCH_GROUP;
		String groupBase = bluegroupsCtx.getNameInNamespace();
		for (NamingEnumeration e = all.getAll(); e.hasMore();) {
			String dn = (String) e.next();
			if (dn.toLowerCase().endsWith(groupBase.toLowerCase()))
				continue;
			Attributes found = bluepagesCtx.getAttributes(dn, attrs);
			String[] member = new String[attrs.length + 1];
			member[0] = dn;
			for (int i = 0; i < attrs.length; i++) {
				Attribute a = found.get(attrs[i]);
				member[i + 1] = a == null ? null : (String) a.get();
			}
			members.add(member);
		}
		return cwaapi.SUCCESS;
	}

	private Attribute getGroupMembers(String group) throws NamingException {
		NamingEnumeration ne = search(bluegroupsCtx, "(cn=" + escape(group) + ")", new String[] { "uniquemember" });
		if (!ne.hasMore())
			return null;
		Attribute members = ((SearchResult) ne.next()).getAttributes().get("uniquemember");
		return members != null ? members : new javax.naming.directory.BasicAttribute("uniquemember");
	}

	private static NamingEnumeration search(DirContext ctx, String filter, String[] attrs) throws NamingException {
		SearchControls cons = new SearchControls();
		cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
		cons.setReturningAttributes(attrs);
		Object base = ctx.getEnvironment().get("searchbase");
		return ctx.search(base == null ? "" : (String) base, filter, cons);
	}

	private static String relative(String dn, String base) {
		return base.length() == 0 ? dn : dn.substring(0, dn.length() - base.length() - 1);
	}

	private static String escape(String value) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; value != null && i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '*' || c == '(' || c == ')' || c == '\0')
				sb.append('\\').append(Integer.toHexString(0x100 | c).substring(1));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
