/*
 * Shows a type-ahead field as input type 1. Its text is the inherited element text passed through
 * ValueUtil.createPageEditorDisplayValue.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.utils.ValueUtil;

import org.w3c.dom.Element;

public class XFStyleTypeAhead extends XFStyleInputHelper {

    protected int getTypeFromElement(final Element elt) {
        return 1;
    }
    
    @Override
    protected String getTextFromElement(Element elt) {
        String result = super.getTextFromElement(elt);
        result = ValueUtil.createPageEditorDisplayValue(getDomElement(), result, true);
        return result;
    }
	
}
