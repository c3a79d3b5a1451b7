// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.documents;

/**
 * A document open in the client's UI.
 */
public interface NotesUIDocument {
	String getUrl();

	NotesBEDocument getBEDocument();

	void refreshHideFormulas();
}
