// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.views;

import com.ibm.notes.java.api.data.NotesViewData;

/**
 * A row of a view.
 */
public interface NotesUIViewEntry {
	NotesViewData getViewData();
}
