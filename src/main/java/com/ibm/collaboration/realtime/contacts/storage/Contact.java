/*
 * Holds one address book entry in memory. Its identity and external flag are fixed, while its name
 * and phone list can change. ContactMgr edits the phone list directly.
 */
package com.ibm.collaboration.realtime.contacts.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the user's address book: a person (by contact and community id) or an outside
 * number, with a name and phone numbers.
 */
public class Contact {

	/**
	 * Contact and community id are how ContactMgr.getContact finds this contact, so they cannot
	 * change.
	 */
	private final String contactId;
	private final String communityId;
	private final boolean external;
	private String name;
	private final List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();

	public Contact(String contactId, String communityId, String name, boolean external) {
		this.contactId = contactId;
		this.communityId = communityId;
		this.name = name;
		this.external = external;
	}

	public String getContactId() {
		return contactId;
	}

	public String getCommunityId() {
		return communityId;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isExternal() {
		return external;
	}

	/** The phone numbers (PhoneNumber); changes go through the contact manager or {@link #addPhoneNumber(PhoneNumber)}. */
	public List<PhoneNumber> getPhoneNumbers() {
		// Returns the live list, not a copy; ContactMgr clears, fills and removes through it.
		return phoneNumbers;
	}

	public void addPhoneNumber(PhoneNumber pn) {
		// Equality means label and value (PhoneNumber.equals), so a number that differs only in
		// its pass code is not added.
		if (!phoneNumbers.contains(pn)) {
			phoneNumbers.add(pn);
		}
	}
}
