/*
 * Declares what every directory entry has: an id and a changeable display name.
 */
package com.ibm.collaboration.realtime.contacts.search;

/**
 * An entry of a directory: a person or a group.
 */
public interface Node {

	String getId();

	String getDisplayName();

	void setDisplayName(String displayName);
}
