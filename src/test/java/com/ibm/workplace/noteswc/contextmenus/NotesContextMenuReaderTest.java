/*
 * Checks NotesContextMenuReader, which parses context-menu XML into a list of NotesMenuItem
 * objects. The first test goes through its main entry point and the second through a hand-written
 * document.
 */
package com.ibm.workplace.noteswc.contextmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

public class NotesContextMenuReaderTest {
	@Test
	public void mainPrintsThePathOfTheFirstItem() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so main's printout can be compared, and the finally
		// block restores it even if main throws.
		System.setOut(new PrintStream(buf));
		try {
			NotesContextMenuReader.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("File\\Edit", buf.toString().trim());
	}

	@Test
	public void actionsKeepTheLastNameSegmentTypeAndState() throws Exception {
		// The name "File\Open " keeps only its last backslash segment, trimmed to "Open", and the
		// path loses its leading backslash. displaytype, enabled and addaction become the
		// separator, enabled and action-handler flags, and the NotesSelection handle becomes the
		// native handle.
		String xml = "<contextmenus><NotesSelection handle=\"12\"/>"
				+ "<action path=\"\\File\" name=\"File\\Open \" id=\"7\" displaytype=\"separator\" enabled=\"false\" addaction=\"true\"/>"
				+ "</contextmenus>";
		NotesContextMenuReader reader = new NotesContextMenuReader(new ByteArrayInputStream(xml.getBytes()));
		reader.Parse();
		NotesMenuItem item = (NotesMenuItem) ((List) reader.getResultObject()).get(0);
		assertEquals(12, reader.getHandleNative());
		assertEquals("Open", item.getName());
		assertEquals("File", item.getPath());
		assertTrue(item.isSeperator());
		assertFalse(item.isEnabled());
		assertTrue(item.needActionHandler());
	}
}
