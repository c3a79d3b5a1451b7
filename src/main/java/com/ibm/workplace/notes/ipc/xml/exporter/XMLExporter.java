/*
 * A single static helper that the message builders use to escape values.
 */
package com.ibm.workplace.notes.ipc.xml.exporter;

/**
 * Writes values into the text of IPC messages.
 */
public class XMLExporter {
	/** Escapes a value for use as XML text or attribute value. */
	public static String encodeXML(String s) {
		// Null gives an empty string rather than an exception.
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Example: a<"b" becomes a&lt;&quot;b&quot;; every other character, control characters
			// included, passes unchanged.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
