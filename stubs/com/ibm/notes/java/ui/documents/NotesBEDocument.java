// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.documents;

/**
 * The stored (back-end) side of an open document: its items.
 */
public interface NotesBEDocument {
	boolean hasItem(String name);

	String getItemString(String name);

	int getItemInteger(String name);

	void setItemValue(String name, Object value);
}
