// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.views;

/**
 * A view open in the client's UI.
 */
public interface NotesUIView {
	String getUrl();
}
