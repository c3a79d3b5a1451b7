package com.ibm.collaboration.realtime.contacts.search;

/**
 * Reads the members of a group; the content comes to the listeners as a GroupContentLookupEvent.
 */
public interface GroupContentLookup {

	void queryGroupContent(String group);

	void addGroupLookupListener(GroupLookupListener listener);

	void removeGroupLookupListener(GroupLookupListener listener);

	void setMaxResults(int maxResults);
}
