/*
 * Checks how notes: URLs map to the URL under which their tab is known. Frameset URLs reduce to
 * their application, while server URLs and URLs of other schemes pass through unchanged.
 */
package com.ibm.workplace.noteswc;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class NotesURLHandlerTest {
	@BeforeClass
	public static void parseNotesUrls() {
		// Registers the URL handler package for the whole JVM. It has to be set before the first
		// notes: URL is created in this JVM, or that URL has no handler.
		System.setProperty("java.protocol.handler.pkgs", "com.ibm.workplace.noteswc.urlhandlers");
	}

	@Test
	public void framesetUrlsMapToTheirApplication() {
		assertEquals("notes:///8525/mailfs?openframeset",
				NotesURLHandler.getMappingUrl("notes:///8525/mailfs?openframeset&view=inbox", false));
		assertEquals("notes:///8525/inbox", NotesURLHandler.getMappingUrl("notes:///8525/outline?openframeset&view=inbox", false));
	}

	@Test
	public void serverUrlsKeepTheirPathAndOtherUrlsStayAsTheyAre() {
		assertEquals("notes:///srv/db.nsf/view?openview", NotesURLHandler.getMappingUrl("notes:///srv/db.nsf/view?openview", false));
		assertEquals("http://x/y", NotesURLHandler.getMappingUrl("http://x/y", false));
	}
}
