// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.views;

import java.util.List;

/**
 * A category row of a view.
 */
public interface NotesUICategoryEntry extends NotesUIViewEntry, org.eclipse.core.runtime.IAdaptable {
	String getColumnValueString(int column);

	List getColumnValues();
}
