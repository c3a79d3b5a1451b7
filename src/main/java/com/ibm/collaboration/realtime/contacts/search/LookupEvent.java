package com.ibm.collaboration.realtime.contacts.search;

import java.util.EventObject;

/**
 * The outcome of a lookup: RESOLVED with the people or groups found for a name, FAILED with the
 * names nothing was found for, or CONFLICT with the several people found where one was wanted.
 */
public class LookupEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public static final int RESOLVED = 1;

	public static final int FAILED = 2;

	public static final int CONFLICT = 3;

	private final int type;

	private final String lookupName;

	private final ContactInfo[] contactInfos;

	private final GroupInfo[] groupInfos;

	private final String[] failedNames;

	public LookupEvent(Object source, int type, String lookupName, ContactInfo[] contactInfos, GroupInfo[] groupInfos) {
		super(source);
		this.type = type;
		this.lookupName = lookupName;
		this.contactInfos = contactInfos;
		this.groupInfos = groupInfos;
		this.failedNames = null;
	}

	public LookupEvent(Object source, int type, String[] failedNames) {
		super(source);
		this.type = type;
		this.lookupName = failedNames != null && failedNames.length > 0 ? failedNames[0] : null;
		this.contactInfos = null;
		this.groupInfos = null;
		this.failedNames = failedNames;
	}

	public int getType() {
		return type;
	}

	public String getLookupName() {
		return lookupName;
	}

	public ContactInfo[] getContactInfos() {
		return contactInfos;
	}

	public GroupInfo[] getGroupInfos() {
		return groupInfos;
	}

	public String[] getFailedNames() {
		return failedNames;
	}
}
