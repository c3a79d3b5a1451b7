/*
 * Palette drop action for a link that keeps the inherited default properties and then sets the
 * element's text attribute to a localized default label.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.w3c.dom.Element;

public class LinkDropAction extends XPagesPaletteDropActionDelegate {
	@Override
	protected void fillDefaultProperties(Element elem) {
		super.fillDefaultProperties(elem);
		String text = ResourceHandler.getString("LinkDropAction.Link"); //$NON-NLS-1$
		elem.setAttribute("text", text); //$NON-NLS-1$
	}
}
