// Stand-in for the panel toolkit's CSS helpers: splitting inline styles and lengths.
package com.ibm.commons.css;

import java.util.Map;

public class CSSUtils {
	/** The style as a name to value map; the values are the declared texts. */
	public static Map<String, String> getCSSProperties(String style) {
		return new CSSStyleDeclarationString(style).getProperties();
	}

	/** The style re-written in the canonical "name: value;" form, dropping what doesn't parse. */
	public static String getCleanCSSString(String style) {
		return new CSSStyleDeclarationString(style).toString();
	}

	/** The value of one property of a style, null when absent. */
	public static String getValue(String style, String property) {
		return getCSSProperties(style).get(property);
	}

	/** The number part of a length, "10" of "10px"; null for null. */
	public static String getValue(String length) {
		if (length == null) return null;
		String l = length.trim();
		return l.substring(0, l.length() - getUnits(l).length()).trim();
	}

	/** The unit part of a length, "px" of "10px"; "" when there is none. */
	public static String getUnits(String length) {
		if (length == null) return ""; //$NON-NLS-1$
		String l = length.trim();
		int i = l.length();
		while (i > 0 && !Character.isDigit(l.charAt(i - 1)) && l.charAt(i - 1) != '.') i--;
		return i == 0 ? "" : l.substring(i); //$NON-NLS-1$
	}
}
