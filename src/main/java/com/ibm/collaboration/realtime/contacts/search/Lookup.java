/*
 * Declares a name lookup against a directory, with listeners and a result limit.
 */
package com.ibm.collaboration.realtime.contacts.search;

/**
 * Looks names up in a directory; the listeners hear each answer.
 */
public interface Lookup {

	void addLookupListener(LookupListener listener);

	void removeLookupListener(LookupListener listener);

	void setMaxResults(int maxResults);

	void lookup(String name);

	void lookup(String[] names);
}
