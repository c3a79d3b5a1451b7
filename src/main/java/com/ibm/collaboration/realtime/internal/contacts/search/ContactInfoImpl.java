/*
 * Holds a found contact's id, name, community and directory attributes; only the display name can
 * change afterwards.
 */
package com.ibm.collaboration.realtime.internal.contacts.search;

import com.ibm.collaboration.realtime.contacts.search.ContactInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;

public class ContactInfoImpl implements ContactInfo {

	private final String id;
	private final String name;
	private String displayName;
	private final DirectoryInfo info;
	private final String communityId;

	public ContactInfoImpl(String id, String communityId, String name, String displayName, DirectoryInfo info) {
		this.communityId = communityId;
		this.id = id;
		this.name = name;
		this.displayName = displayName;
		// A null directory info becomes an empty DirectoryInfoImpl, so getDirectoryInfo never
		// returns null and callers can look keys up without a null check.
		this.info = info == null ? new DirectoryInfoImpl() : info;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCommunityId() {
		return communityId;
	}

	public DirectoryInfo getDirectoryInfo() {
		return info;
	}
}
