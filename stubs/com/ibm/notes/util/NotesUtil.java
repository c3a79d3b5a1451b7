// Stand-in for com.ibm.notes.util.NotesUtil of the host platform (written from its callers in this tree).
package com.ibm.notes.util;

public class NotesUtil {
}
