// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.listeners;

import com.ibm.notes.java.ui.events.DocumentFieldChangeEvent;

/**
 * Told when a field of an open document changes.
 */
public interface DocumentFieldListener {
	void fieldChanged(DocumentFieldChangeEvent event);
}
