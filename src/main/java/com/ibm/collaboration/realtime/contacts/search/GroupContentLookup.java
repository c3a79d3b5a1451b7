/*
 * Declares a lookup that also fetches the members of a named group, reporting to group lookup
 * listeners.
 */
package com.ibm.collaboration.realtime.contacts.search;

/**
 * Looks up the members of directory groups.
 */
public interface GroupContentLookup extends Lookup {

	void queryGroupContent(String group);

	void addGroupLookupListener(GroupLookupListener listener);

	void removeGroupLookupListener(GroupLookupListener listener);
}
