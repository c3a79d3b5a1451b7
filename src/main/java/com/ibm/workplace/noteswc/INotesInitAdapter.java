/*
 * An implementation may leave either method empty, as NotesIMAdapter does with refreshBookmarks.
 */
package com.ibm.workplace.noteswc;

/**
 * Contributed through the notesInitAdapter extension point: told when the native client has
 * started and when its bookmarks change.
 */
public interface INotesInitAdapter {
	void notesInitialized();

	void refreshBookmarks();
}
