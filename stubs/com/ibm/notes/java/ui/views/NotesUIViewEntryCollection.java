// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.views;

/**
 * Rows of a view (the selected or actionable ones).
 */
public interface NotesUIViewEntryCollection {
}
