// Stand-in for the CSS toolkit's length units (px, %, em, auto): their CSS text and display names.
package com.ibm.commons.css.api;

import java.util.Arrays;
import java.util.List;

public final class CSSLengthUnits {
	public static final CSSLengthUnits PX_LITERAL = new CSSLengthUnits("px", "Pixels");
	public static final CSSLengthUnits PERCENT_LITERAL = new CSSLengthUnits("%", "Percent");
	public static final CSSLengthUnits EM_LITERAL = new CSSLengthUnits("em", "Ems");
	public static final CSSLengthUnits AUTO_LITERAL = new CSSLengthUnits("auto", "Auto");
	public static final List<CSSLengthUnits> VALUES = Arrays.asList(PX_LITERAL, PERCENT_LITERAL, EM_LITERAL, AUTO_LITERAL);

	private final String css;
	private final String displayName;

	private CSSLengthUnits(String css, String displayName) {
		this.css = css;
		this.displayName = displayName;
	}

	public static String getCSSValue(CSSLengthUnits u) {
		return u == null ? null : u.css;
	}

	/** The unit a length such as "100%" or "12px" ends with; null when it has none of them. */
	public static CSSLengthUnits getFromEntireTag(String length) {
		if (length == null) return null;
		String l = length.trim();
		for (CSSLengthUnits u : VALUES) {
			if (l.endsWith(u.css)) return u;
		}
		return null;
	}

	public static String[] getCSSValuesForList(List<CSSLengthUnits> list) {
		String[] r = new String[list.size()];
		for (int i = 0; i < r.length; i++) r[i] = list.get(i).css;
		return r;
	}

	public static String[] getDisplayNamesForList(List<CSSLengthUnits> list) {
		String[] r = new String[list.size()];
		for (int i = 0; i < r.length; i++) r[i] = list.get(i).displayName;
		return r;
	}

	public String toString() {
		return css;
	}
}
