/*
 * Sets up a dropped command button. The base delegate fills its defaults first, then the value
 * attribute is set to a localized label, which replaces any value the base may have set.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.w3c.dom.Element;

public class CommandButtonDropAction extends XPagesPaletteDropActionDelegate {

	public CommandButtonDropAction() {
		super();
	}

	protected void fillDefaultProperties(Element elem) {
		super.fillDefaultProperties(elem);

		elem.setAttribute("value", //$NON-NLS-1$
				ResourceHandler.getString("CommandButtonDropAction.Label")); //$NON-NLS-1$
	}

}
