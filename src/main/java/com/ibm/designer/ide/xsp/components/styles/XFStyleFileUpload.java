/*
 * Shows a file upload control as an input of type 7 whose text is the localized Browse button
 * label. It inherits its attribute names from XFStyleInputHelper.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.w3c.dom.Element;

public class XFStyleFileUpload extends XFStyleInputHelper {

	protected int getTypeFromElement(Element ownerNode) {
		return 7;
	}

	/**
	 * Ignores the element and returns the same label every time.
	 */
	protected String getTextFromElement(Element style) {
		
		String buttonLabel = ResourceHandler.getString("XFStyleFileUpload.Browse");  //$NON-NLS-1$
		
		return buttonLabel;
	}

}
