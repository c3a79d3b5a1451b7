// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.adapters;

/**
 * An element whose requests may run on the client's background thread.
 */
public interface NotesBackgroundElement {
	void setBackgroundJob(boolean background);
}
