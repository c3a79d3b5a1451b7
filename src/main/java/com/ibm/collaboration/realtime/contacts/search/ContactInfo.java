package com.ibm.collaboration.realtime.contacts.search;

/**
 * A person found in a directory: id (the contact id), name, display name and directory attributes.
 */
public interface ContactInfo extends Node {

	String getName();

	void setDisplayName(String displayName);

	DirectoryInfo getDirectoryInfo();
}
