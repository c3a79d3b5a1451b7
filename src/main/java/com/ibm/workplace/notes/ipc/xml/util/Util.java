/*
 * A static decoder for the entities that XMLExporter.encodeXML writes.
 */
package com.ibm.workplace.notes.ipc.xml.util;

/**
 * Helpers for the text of IPC messages.
 */
public class Util {
	/** Turns the five XML entities in a value back into their characters. */
	public static String XMLDecode(String s) {
		// Null, or a string without '&', comes back as the same reference.
		if (s == null || s.indexOf('&') < 0)
			return s;
		// &amp; is replaced last, so "a&amp;lt;b" becomes "a&lt;b" and not "a<b".
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}
}
