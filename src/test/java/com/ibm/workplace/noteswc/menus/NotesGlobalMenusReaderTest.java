/*
 * Checks that NotesGlobalMenusReader builds top menu items holding their child menu items, each
 * with its id and display name.
 */
package com.ibm.workplace.noteswc.menus;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

public class NotesGlobalMenusReaderTest {
	@Test
	public void childMenusHangUnderTheirTopMenuWithAcceleratorsAndEscapedAts() throws Exception {
		NotesGlobalMenusReader r = new NotesGlobalMenusReader(new StringReader("<globalmenus><topmenu name=\"File\" id=\"1\">"
				+ "<childmenu name=\"Open\" id=\"11\" accelerator=\"Ctrl+O\"/>"
				+ "<childmenu name=\"Mail &amp;amp; me@home\" id=\"12\"/>"
				+ "</topmenu></globalmenus>"));
		r.Parse();
		NotesTopMenuItem top = (NotesTopMenuItem) ((List) r.getResultObject()).get(0);
		assertEquals(1, top.getId());
		NotesMenuItem[] items = top.getChildMenuItems();
		assertEquals(2, items.length);
		// The accelerator is appended to the name after a tab.
		assertEquals("Open\tCtrl+O", items[0].getName());
		// The doubly escaped &amp;amp; parses to &amp; and must come back as a plain &. The name
		// containing an @ is expected back with an @ added at its end.
		assertEquals("Mail & me@home@", items[1].getName());
		assertEquals(12, items[1].getId());
	}
}
