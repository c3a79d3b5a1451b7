/*
 * Draws a simple button as input type 10 whose label is the fixed text given to the constructor,
 * whatever the element holds.
 */
package com.ibm.designer.ide.xsp.components.styles;

import org.w3c.dom.Element;

public class XFStyleSimpleButton extends XFStyleInputHelper {

    private String text;
    public XFStyleSimpleButton(String text) {
        this.text = text;
    }

	protected int getTypeFromElement(final Element elt) {
		return 10;
	}

    @Override
    protected String getTextFromElement(Element elt) {
        return text;
    }
	
	
}
