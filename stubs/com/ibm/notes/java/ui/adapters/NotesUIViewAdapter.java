// Stand-in for com.ibm.notes.java.ui.adapters.NotesUIViewAdapter of the host platform (written from its callers in this tree).
package com.ibm.notes.java.ui.adapters;

public class NotesUIViewAdapter {
}
