/*
 * Palette drop action for an output label that sets only the value attribute to a localized
 * default label, without calling the inherited default-property logic.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.w3c.dom.Element;

public class OutputLabelDropAction extends XPagesPaletteDropActionDelegate {
	@Override
	protected void fillDefaultProperties(Element elem) {
		String text = ResourceHandler.getString("OutputLabelDropAction.Label"); //$NON-NLS-1$
		elem.setAttribute("value", text); //$NON-NLS-1$
	}
}
