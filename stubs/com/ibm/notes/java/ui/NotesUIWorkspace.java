// Stand-in for com.ibm.notes.java.ui.NotesUIWorkspace of the host platform (written from its callers in this tree).
package com.ibm.notes.java.ui;

public class NotesUIWorkspace {
}
