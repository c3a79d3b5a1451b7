/*
 * Holds one person found by LdapLookup. The lookup fills in the id, name and DN while it reads a
 * search result and copies the attributes into the directory-info table.
 */
package com.ibm.collaboration.realtime.directory.ldap;

import com.ibm.collaboration.realtime.contacts.search.ContactInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.internal.contacts.search.DirectoryInfoImpl;

/**
 * A person found in an LDAP directory: the e-mail address is the contact id, the attributes read
 * are its directory info.
 */
public class LdapContactInfo implements ContactInfo {

	private String id;

	private String name;

	private String displayName;

	private String dn;

	private final DirectoryInfo directoryInfo = new DirectoryInfoImpl();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		// Falls back to the name when no display name was set; LdapLookup only ever sets the name,
		// so a contact read from LDAP still shows one.
		return displayName != null ? displayName : name;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public DirectoryInfo getDirectoryInfo() {
		return directoryInfo;
	}

	/** Null: the people of the directory are not tied to one community. */
	public String getCommunityId() {
		return null;
	}
}
