// Stand-in for the visual editor renderer's CSS styles: a table cell: its size, spans and alignment.
package com.ibm.etools.xve.renderer.style.html;

import com.ibm.etools.xve.renderer.style.Length;

public class HTMLStyleTABLECELL extends HTMLStyleImpl {
	public Length width, height;
	public int rowspan = 1, colspan = 1;
	/** Alignment codes: 1 left, 2 center, 3 right, 4 justify, 8 top, 9 middle, 10 bottom; NOT_GIVEN when not given. */
	private static final String[] ALIGNS = { null, "left", "center", "right", "justify", null, null, null, "top", "middle", "bottom" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	public int align = NOT_GIVEN, valign = NOT_GIVEN;

	protected int doUpdateAttr(boolean force) {
		width = lengthAttr("width"); //$NON-NLS-1$
		height = lengthAttr("height"); //$NON-NLS-1$
		rowspan = span("rowspan"); //$NON-NLS-1$
		colspan = span("colspan"); //$NON-NLS-1$
		align = alignment("align"); //$NON-NLS-1$
		valign = alignment("valign"); //$NON-NLS-1$
		return 0;
	}

	private int alignment(String name) {
		String v = getDomElement() == null ? "" : getDomElement().getAttribute(name).toLowerCase(); //$NON-NLS-1$
		for (int i = 0; i < ALIGNS.length; i++) if (v.equals(ALIGNS[i])) return i;
		return NOT_GIVEN;
	}

	private int span(String name) {
		try {
			return Math.max(1, Integer.parseInt(getDomElement().getAttribute(name)));
		} catch (RuntimeException e) {
			return 1;
		}
	}

	protected Length getLengthFromElement(int id) {
		return id == 31 ? width : id == 32 ? height : null;
	}
}
