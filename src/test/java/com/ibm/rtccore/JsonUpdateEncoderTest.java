/*
 * Checks how JsonUpdateEncoder turns the server's update JSON into DefaultUpdate objects. The
 * input has three entries for two spaces. Entries with the same sid become one update, in input
 * order. Every value is kept as text, whatever its JSON type, and an entry without a time gets a
 * timestamp of -1.
 */
package com.ibm.rtccore;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

/** The server's update format: entries grouped into one update per space, values kept as text. */
public class JsonUpdateEncoderTest {
	@Test
	public void decodesEntriesPerSpace() throws Exception {
		List updates = new JsonUpdateEncoder().decode("{\"update\":["
				+ "{\"sid\":\"a\",\"cn\":\"l\",\"type\":\"list\",\"op\":\"add\",\"key\":\"\",\"value\":\"x\",\"time\":5},"
				+ "{\"sid\":\"b\",\"cn\":\"m\",\"type\":\"map\",\"op\":\"change\",\"key\":\"k\",\"value\":{\"n\":1}},"
				+ "{\"sid\":\"a\",\"cn\":\"c\",\"type\":\"channel\",\"op\":\"add\",\"key\":\"\",\"value\":7,\"time\":6}]}");
		// Three entries give two updates, because the two entries with sid "a" share one.
		assertEquals(2, updates.size());
		DefaultUpdate a = null, b = null;
		for (Object o : updates) {
			DefaultUpdate u = (DefaultUpdate) o;
			// The updates are matched by space name rather than by position in the list.
			if (u.getSpaceName().equals("a")) a = u; else b = u;
		}
		assertEquals(2, a.getOperations().size());
		// The "time" field becomes the operation's timestamp: 5 here.
		assertEquals(5, ((OperationMemento) a.getOperations().get(0)).getTimeStamp());
		// The number 7 becomes the text "7".
		assertEquals("7", ((OperationMemento) a.getOperations().get(1)).getValue());
		OperationMemento change = (OperationMemento) b.getOperations().get(0);
		// The object value is kept as its JSON text, not parsed into a map.
		assertEquals("{\"n\":1}", change.getValue());
		// The change entry has no "time" field, so its timestamp is -1.
		assertEquals(-1, change.getTimeStamp());
	}
}
