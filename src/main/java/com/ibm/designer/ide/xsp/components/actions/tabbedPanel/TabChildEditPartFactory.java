/*
 * Factory that wraps every model object, whatever the context, in a new TabChildEditPart with that
 * object set as its model.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * EditPartFactory for tabPanel elements
 * 
 */

public class TabChildEditPartFactory implements EditPartFactory {
	public EditPart createEditPart(EditPart context, Object model) {
		TabChildEditPart editPart = new TabChildEditPart();
		editPart.setModel(model);
		return editPart;
	}
}
