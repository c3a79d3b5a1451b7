/*
 * Strips scriptable content from text with three regular expressions, applied over and over until
 * the text stops changing; null comes back as null.
 */
package com.ibm.collaboration.realtime.ui.util;

import java.util.regex.Pattern;

/**
 * Active content filter: takes out of text what a browser would run (script and style elements,
 * event handler attributes, javascript: and vbscript: URLs).
 */
public final class ACFUtils {

	private static final Pattern ELEMENTS = Pattern.compile("(?is)<(script|style|object|embed|iframe)\\b.*?(</\\1\\s*>|$)"); //$NON-NLS-1$
	private static final Pattern HANDLERS = Pattern.compile("(?i)(?:[\\s/]+|(?<=[\"']))on[a-z]+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)"); //$NON-NLS-1$
	private static final Pattern URLS = Pattern.compile("(?i)(java|vb)script\\s*:"); //$NON-NLS-1$

	private ACFUtils() {
	}

	public static String filterHTMLCustom(String text) {
		if (text == null) {
			return null;
		}
		String s = text;
		String prev;
		// Repeating matters because a removal can join the text around it into a new match:
		// "<scr<script></script>ipt>" becomes "<script>" after one pass and "" after the second,
		// where an unclosed element runs to the end of the text.
		do {
			prev = s;
			s = ELEMENTS.matcher(s).replaceAll(""); //$NON-NLS-1$
			s = HANDLERS.matcher(s).replaceAll(""); //$NON-NLS-1$
			s = URLS.matcher(s).replaceAll(""); //$NON-NLS-1$
		} while (!s.equals(prev));
		return s;
	}
}
