// Stand-in for the page designer's control styles: an input control: its value attribute, disabled attribute, width in characters and input type.
package com.ibm.designer.domino.xsp.style;

import org.w3c.dom.Element;

public abstract class XFStyleInput extends com.ibm.etools.xve.renderer.style.html.HTMLStyleINPUT implements IXFStyle {
	protected int size = getDefaultSize();

	public abstract String getValueAttr();

	public int getDefaultSize() {
		return 20;
	}

	protected String getTextFromElement(int id) {
		return id == STRING_TEXT ? getTextFromElement(getDomElement()) : super.getTextFromElement(id);
	}

	/** The shown value: the value attribute. */
	protected String getTextFromElement(Element e) {
		return e == null ? null : e.getAttribute(getValueAttr());
	}

	/** For DISABLED whether the disabled attribute is set, else the input type of the control. */
	protected int getUITypeFromElement(int id) {
		Element e = getDomElement();
		if (id == DISABLED) return e != null && e.hasAttribute(getDisabledAttr()) ? 1 : 0;
		return getTypeFromElement(e);
	}

	protected int getTypeFromElement(Element e) {
		return 0;
	}
}
