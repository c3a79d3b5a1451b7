// Stand-in for com.ibm.notes.java.ui.views.NotesUIViewEntry of the host platform (written from its callers in this tree).
package com.ibm.notes.java.ui.views;

public interface NotesUIViewEntry {
}
