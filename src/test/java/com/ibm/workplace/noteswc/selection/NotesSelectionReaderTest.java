/*
 * Checks that NotesSelectionReader turns a Notes selection document into a structured selection of
 * NotesDocumentSummary objects and reads the window handle.
 */
package com.ibm.workplace.noteswc.selection;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.junit.Test;

public class NotesSelectionReaderTest {
	@Test
	public void viewSelectionBecomesDocumentSummaries() throws Exception {
		// Each ViewNoteSelection element becomes one summary in document order, so doc2, the
		// second element, must be at index 1.
		NotesSelectionReader r = new NotesSelectionReader(new ByteArrayInputStream(("<NotesSelection class=\"CViewNoteSelection\" handle=\"5\">"
				+ "<ViewNoteSelection url=\"notes://srv/db.nsf/view/doc1\"/><ViewNoteSelection url=\"notes://srv/db.nsf/view/doc2\"/>"
				+ "</NotesSelection>").getBytes()));
		r.Parse();
		assertEquals(5, r.getWinHandle());
		IStructuredSelection sel = (IStructuredSelection) r.getSelection(null);
		assertEquals(2, sel.size());
		assertEquals("notes://srv/db.nsf/view/doc2", ((NotesDocumentSummary) sel.toList().get(1)).getUrl());
	}

	@Test
	public void previewDocumentUrlSeparatesPreviewFromHandle() throws Exception {
		// The hnote and preview attributes are appended to the URL's existing query as h=42 and
		// p=1, each joined by &.
		NotesSelectionReader r = new NotesSelectionReader(new ByteArrayInputStream(("<NotesSelection handle=\"5\">"
				+ "<DocTextSelection url=\"notes://srv/db.nsf/0/doc1?OpenDocument\" hnote=\"42\" preview=\"true\"/>"
				+ "</NotesSelection>").getBytes()));
		r.Parse();
		NotesDocumentSummary doc = (NotesDocumentSummary) ((IStructuredSelection) r.getSelection(null)).getFirstElement();
		assertEquals("notes://srv/db.nsf/0/doc1?OpenDocument&h=42&p=1", doc.getUrl());
	}
}
