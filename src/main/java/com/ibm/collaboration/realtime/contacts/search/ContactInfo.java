/*
 * Declares a person entry of a directory: a Node with a name, its directory attributes and a
 * community id that defaults to null.
 */
package com.ibm.collaboration.realtime.contacts.search;

/**
 * A person found in a directory.
 */
public interface ContactInfo extends Node {

	String getName();

	DirectoryInfo getDirectoryInfo();

	/** The community the person is a user of; null for a directory outside the communities. */
	default String getCommunityId() {
		return null;
	}
}
