// Stand-in for com.ibm.notes.java.ui.adapters.NotesBackgroundElement of the host platform (written from its callers in this tree).
package com.ibm.notes.java.ui.adapters;

public class NotesBackgroundElement {
}
