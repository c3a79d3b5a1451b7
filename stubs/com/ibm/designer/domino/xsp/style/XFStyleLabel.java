// Stand-in for the page designer's control styles: a label or output text: its value, drawn as computed when it is an expression.
package com.ibm.designer.domino.xsp.style;

import com.ibm.commons.swt.util.ComputedValueUtils;

public class XFStyleLabel extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public String getValueText() {
		org.w3c.dom.Element e = getDomElement();
		return e == null ? null : e.getAttribute("value"); //$NON-NLS-1$
	}

	protected boolean isComputed() {
		return ComputedValueUtils.isStringComputed(getValueText());
	}

	protected String getTextFromElement(int id) {
		return id == STRING_TEXT ? getValueText() : super.getTextFromElement(id);
	}
}
