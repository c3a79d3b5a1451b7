/*
 * Shows a multi-line text box whose text is the element's value attribute. doUpdateAttr caches
 * that attribute and getTextFromElement reads it back, so the cache stays null until the first
 * attribute update.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleTEXTAREA;

import org.w3c.dom.Element;

public class XFStyleMultiLineEditbox extends HTMLStyleTEXTAREA {

	private String valueString;

	@Override
	protected int doUpdateAttr(final boolean forceUpdate) {
		int flags = super.doUpdateAttr(forceUpdate);
		Element elt = getDomElement();
		if(elt == null){
			return flags;
		}

		String attr = FormModelUtil.getAttribute(elt, "value");
		// Only a changed value adds bit 1 to the flags the superclass returned. The cache is
		// overwritten either way.
		if (!StringUtil.equals(attr,valueString)) {
			flags |= 1;
		}
		valueString = attr;
		return flags;
	}

	@Override
	protected String getTextFromElement(final int type) {
		switch (type) {
		case 110:
			return ValueUtil.createPageEditorDisplayValue(getDomElement(), valueString, true);
		case 200:
			return valueString;
		}
		return super.getTextFromElement(type);
	}
}
