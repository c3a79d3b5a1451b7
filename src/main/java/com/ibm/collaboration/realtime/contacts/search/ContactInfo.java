package com.ibm.collaboration.realtime.contacts.search;

/**
 * A person found in a directory.
 */
public interface ContactInfo extends Node {

	String getName();

	DirectoryInfo getDirectoryInfo();

	/** The community the person was found in, or null for a directory outside the communities. */
	String getCommunityId();
}
