package com.ibm.collaboration.realtime.contacts.search;

/**
 * Receives the answers to group content queries.
 */
public interface GroupLookupListener {
	void handleGroupContentLookupEvent(GroupContentLookupEvent event);
}
