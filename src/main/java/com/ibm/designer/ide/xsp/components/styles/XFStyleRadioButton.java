/*
 * Reports input type 4 and, after the inherited doIgnoreStyle, hands its css style to
 * StyleUtils.ignoreInsideCompositeStyles.
 */
package com.ibm.designer.ide.xsp.components.styles;

import org.w3c.dom.Element;

public class XFStyleRadioButton extends XFStyleInputHelper {

	protected int getTypeFromElement(final Element elt) {
		return 4;
	}

	@Override
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		StyleUtils.ignoreInsideCompositeStyles(cssStyle);		
	}
	
	
}
