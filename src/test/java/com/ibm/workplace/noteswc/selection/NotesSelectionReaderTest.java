package com.ibm.workplace.noteswc.selection;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.junit.Test;

public class NotesSelectionReaderTest {
	@Test
	public void viewSelectionBecomesDocumentSummaries() throws Exception {
		NotesSelectionReader r = new NotesSelectionReader(new ByteArrayInputStream(("<NotesSelection class=\"CViewNoteSelection\" handle=\"5\">"
				+ "<ViewNoteSelection url=\"notes://srv/db.nsf/view/doc1\"/><ViewNoteSelection url=\"notes://srv/db.nsf/view/doc2\"/>"
				+ "</NotesSelection>").getBytes()));
		r.Parse();
		assertEquals(5, r.getWinHandle());
		IStructuredSelection sel = (IStructuredSelection) r.getSelection(null);
		assertEquals(2, sel.size());
		assertEquals("notes://srv/db.nsf/view/doc2", ((NotesDocumentSummary) sel.toList().get(1)).getUrl());
	}
}
