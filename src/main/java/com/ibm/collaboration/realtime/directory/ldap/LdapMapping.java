/*
 * Stores the mapping as Properties entries, with the client's directory-info name as the key and
 * the LDAP attribute as the value. It answers in both directions: it gives the attribute list a
 * lookup requests, and the key under which an attribute read from LDAP is stored.
 */
package com.ibm.collaboration.realtime.directory.ldap;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Maps the client's directory-info keys ("Name", "Telephone", ...) to LDAP attribute names; loaded
 * from the bundle's ldap_mapping.properties, one "key=attribute" a line.
 */
public class LdapMapping extends Properties {

	private static final long serialVersionUID = 1L;

	/** LDAP attribute holding the person's name. */
	public final String NAME = "cn";

	/** LDAP attribute holding the person's e-mail address, which is the contact id. */
	public final String MAIL_ADDRESS = "mail";

	/** LDAP attribute holding the person's mail-system address. */
	public final String NOTES_MAIL_ADDRESS = "notesemail";

	/**
	 * The attributes a lookup asks for when the caller names none: name, e-mail and every mapped
	 * attribute.
	 */
	public String[] getDefaultAttributes() {
		List attrs = new ArrayList();
		attrs.add(NAME);
		attrs.add(MAIL_ADDRESS);
		for (Enumeration e = elements(); e.hasMoreElements();) {
			Object attr = e.nextElement();
			// List.contains is case-sensitive, so a mapped "CN" would be requested next to "cn".
			if (!attrs.contains(attr))
				attrs.add(attr);
		}
		return (String[]) attrs.toArray(new String[attrs.size()]);
	}

	/**
	 * The directory-info key mapped to the given LDAP attribute, or the attribute itself when
	 * none is.
	 */
	public String getDirInfoConstant(String ldapAttribute) {
		for (Enumeration e = keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			// Matching ignores case, so "telephonenumber" finds a key mapped to "telephoneNumber";
			// when several keys map to one attribute, the first in hashtable order wins.
			if (getProperty(key).equalsIgnoreCase(ldapAttribute))
				return key;
		}
		return ldapAttribute;
	}
}
