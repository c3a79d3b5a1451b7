// Stand-in for the visual editor renderer's CSS styles: a list or combo box: its disabled flag and number of rows.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleSELECT extends HTMLStyleImpl {
	public boolean disabled;
	public int size;

	protected int doUpdateAttr(boolean force) {
		org.w3c.dom.Element e = getDomElement();
		disabled = e != null && e.hasAttribute("disabled"); //$NON-NLS-1$
		try {
			size = Integer.parseInt(e == null ? "" : e.getAttribute("size")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (NumberFormatException ex) {
			size = 1;
		}
		return 0;
	}
}
