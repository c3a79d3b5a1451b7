// Stand-in for com.ibm.notes.java.api.data.NotesDatabaseData of the host platform (written from its callers in this tree).
package com.ibm.notes.java.api.data;

public class NotesDatabaseData {
}
