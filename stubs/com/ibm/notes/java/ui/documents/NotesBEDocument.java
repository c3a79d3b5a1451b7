// Stand-in for com.ibm.notes.java.ui.documents.NotesBEDocument of the host platform (written from its callers in this tree).
package com.ibm.notes.java.ui.documents;

public interface NotesBEDocument {
}
