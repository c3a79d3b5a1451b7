// Stand-in for the visual editor renderer's CSS styles: a table: its size, border, spacing and background attributes.
package com.ibm.etools.xve.renderer.style.html;

import com.ibm.etools.xve.renderer.style.Length;

public class HTMLStyleTABLE extends HTMLStyleImpl {
	public Length cellspacing, cellpadding, height, width, border;
	public String background;

	protected int doUpdateAttr(boolean force) {
		cellspacing = lengthAttr("cellspacing"); //$NON-NLS-1$
		cellpadding = lengthAttr("cellpadding"); //$NON-NLS-1$
		height = lengthAttr("height"); //$NON-NLS-1$
		width = lengthAttr("width"); //$NON-NLS-1$
		border = lengthAttr("border"); //$NON-NLS-1$
		org.w3c.dom.Element e = getDomElement();
		background = e == null || !e.hasAttribute("background") ? null : e.getAttribute("background"); //$NON-NLS-1$ //$NON-NLS-2$
		return 0;
	}

	protected Length getLengthFromElement(int id) {
		return id == 31 ? width : id == 32 ? height : null;
	}
}
