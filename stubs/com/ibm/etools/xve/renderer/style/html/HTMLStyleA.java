// Stand-in for the visual editor renderer's CSS styles: a link: a bookmark when it has a name and no target.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleA extends HTMLStyleImpl {
	public boolean bookmark;

	protected int doUpdateAttr(boolean force) {
		org.w3c.dom.Element e = getDomElement();
		boolean old = bookmark;
		bookmark = e != null && e.hasAttribute("name") && !e.hasAttribute("href"); //$NON-NLS-1$ //$NON-NLS-2$
		return old != bookmark ? 1 : 0;
	}
}
