/*
 * Sets up a dropped control. The base delegate fills its defaults first, then the text attribute
 * is set to a localized label, which replaces any text the base may have set.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.w3c.dom.Element;

public class ControlWithTextDropAction extends XPagesPaletteDropActionDelegate {

	public ControlWithTextDropAction() {
		super();
	}

	protected void fillDefaultProperties(Element elem) {
		super.fillDefaultProperties(elem);

		elem.setAttribute("text", //$NON-NLS-1$
				ResourceHandler.getString("ControlWithTextDropAction.Label")); //$NON-NLS-1$
	}

}
