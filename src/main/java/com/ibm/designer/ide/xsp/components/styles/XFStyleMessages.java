/*
 * Shows the messages control as the image-and-text composite whose text is the localized label for
 * error messages.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.ide.xsp.components.ResourceHandler;

public class XFStyleMessages extends DefaultImageWithTextCompositeStyle {

	/**
	 * @see com.ibm.designer.ide.xsp.components.styles.DefaultImageWithTextCompositeStyle#getText()
	 */
	public String getText() {
		return ResourceHandler.getString("XFStyleMessages.ErrorMessages");  //$NON-NLS-1$
	}

}
