package com.ibm.collaboration.realtime.contacts.search;

import com.ibm.collaboration.realtime.internal.contacts.search.DirectoryInfoImpl;
import com.lotus.sametime.core.types.STUser;

/**
 * Makes the contact entries of directory results.
 */
public class DirectoryContactsFactory {

	/** A contact for a user the community server resolved; its id is the user's id. */
	public static ContactInfo createContactInfo(STUser user, DirectoryInfo info) {
		return new UserContact(user.getId().getId(), user.getName(), info != null ? info : new DirectoryInfoImpl());
	}

	private static class UserContact implements ContactInfo {
		private final String id;
		private final String name;
		private String displayName;
		private final DirectoryInfo info;

		UserContact(String id, String name, DirectoryInfo info) {
			this.id = id;
			this.name = name;
			this.info = info;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDisplayName() {
			return displayName != null ? displayName : name;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public DirectoryInfo getDirectoryInfo() {
			return info;
		}
	}
}
