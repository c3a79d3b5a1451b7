// Stand-in for the page designer's style-sheet tools: a style sheet the page links to (an xp:styleSheet element).
package com.ibm.designer.domino.xsp.internal.css;

public class StyleSheetElement extends com.ibm.designer.domino.xsp.internal.model.util.ElementModel {
	public StyleSheetElement(org.w3c.dom.Element e) {
		super(e);
	}

	public String getHref() {
		return getElement().getAttribute("href"); //$NON-NLS-1$
	}
}
