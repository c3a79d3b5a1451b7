/*
 * Receives each lookup answer.
 */
package com.ibm.collaboration.realtime.contacts.search;

public interface LookupListener {
	void handleLookupEvent(LookupEvent event);
}
