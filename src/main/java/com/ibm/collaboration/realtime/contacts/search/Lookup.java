package com.ibm.collaboration.realtime.contacts.search;

/**
 * A search of people or groups by name; the results come to the listeners as LookupEvents.
 */
public interface Lookup {

	void lookup(String name);

	void lookup(String[] names);

	void addLookupListener(LookupListener listener);

	void removeLookupListener(LookupListener listener);

	void setMaxResults(int maxResults);
}
