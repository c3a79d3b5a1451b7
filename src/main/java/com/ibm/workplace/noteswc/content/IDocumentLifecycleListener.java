/*
 * Each call carries the NotesOpenDocumentSummary of the document concerned, with opening,
 * modifying and closing as separate methods.
 */
package com.ibm.workplace.noteswc.content;

import com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary;

/**
 * Contributed through the documentLifecycle extension point: told when a native document opens,
 * changes or closes.
 */
public interface IDocumentLifecycleListener {
	void documentOpened(NotesOpenDocumentSummary doc);

	void documentModified(NotesOpenDocumentSummary doc);

	void documentClosed(NotesOpenDocumentSummary doc);
}
