// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.documents;

/**
 * A field of a document open in the UI.
 */
public interface NotesUIField {
}
