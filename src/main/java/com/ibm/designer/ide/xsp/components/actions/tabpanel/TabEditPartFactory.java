/*
 * Creates a TabEditPart for every model object and binds the model to it; the context part is
 * unused.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class TabEditPartFactory implements EditPartFactory
{

	public EditPart createEditPart(EditPart context, Object model)
	{
		EditPart part = new TabEditPart();
		part.setModel(model);
		return part;
	}

}
