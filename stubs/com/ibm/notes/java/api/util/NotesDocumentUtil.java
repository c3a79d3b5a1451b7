// Stand-in for com.ibm.notes.java.api.util.NotesDocumentUtil of the host platform (written from its callers in this tree).
package com.ibm.notes.java.api.util;

public class NotesDocumentUtil {
}
