/*
 * Shows a single message control as the image-and-text composite whose text is the localized error
 * message label.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.ide.xsp.components.ResourceHandler;

public class XFStyleMessage extends DefaultImageWithTextCompositeStyle {

	/**
	 * @see com.ibm.designer.ide.xsp.components.styles.DefaultImageWithTextCompositeStyle#getText()
	 */
	public String getText() {
		return ResourceHandler.getString("XFStyleMessage.ErrorMessage");  //$NON-NLS-1$
	}

}
