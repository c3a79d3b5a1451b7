/*
 * Checks the XML helpers of PlatformShutdownListener. They build a shutdown request from an action
 * and an attribute map, and read an error code or an attribute value from a response.
 */
package com.ibm.workplace.noteswc.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.LinkedHashMap;

import org.junit.Test;

public class PlatformShutdownListenerTest {
	private final PlatformShutdownListener listener = PlatformShutdownListener.getInstance();

	@Test
	public void shutdownRequestCarriesPromptAndEscapedAttributes() {
		LinkedHashMap<String, Object> attrs = new LinkedHashMap<String, Object>();
		// The attribute value must come out XML-escaped, so a&b becomes a&amp;b. The action is
		// written before the map's attributes.
		attrs.put("clienttype", "a&b");
		assertEquals("<request><shutdown action=\"prompt\" clienttype=\"a&amp;b\"/></request>",
				listener.createShutdownRequestXML("prompt", attrs));
	}

	@Test
	public void responsesAreReadByElementAndAttribute() {
		assertEquals(5, listener.checkXMLForError("<response error=\"5\"/>"));
		assertEquals(0, listener.checkXMLForError("<response/>"));
		// A missing error attribute and text that is not XML both give 0.
		assertEquals(0, listener.checkXMLForError("not xml"));
		assertEquals("yes", listener.extractResponseFromXML("<r><data ok=\"yes\"/></r>", "data", "ok"));
		// Unparsable XML gives null rather than an exception.
		assertNull(listener.extractResponseFromXML("<r", "data", "ok"));
	}
}
