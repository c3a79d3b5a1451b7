package com.ibm.collaboration.realtime.contacts.search;

/**
 * An entry of a directory search result: a person (ContactInfo) or a group (GroupInfo).
 */
public interface Node {

	String getId();

	String getDisplayName();
}
