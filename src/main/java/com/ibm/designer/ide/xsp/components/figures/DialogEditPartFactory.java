/*
 * Builds a clear left part for node wrapper models and a dialog part for any other model, then
 * sets the model on whichever was built. The context is not read.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.etools.xve.editpart.NodeWrapper;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class DialogEditPartFactory implements EditPartFactory 
{

	public EditPart createEditPart(EditPart context, Object modelObject) 
	{
		EditPart part = null;
		
		if (modelObject instanceof NodeWrapper)
		{
			part = new ClearLeftEditPart();
		}
		else
		{
			part = new DialogEditPart();
		}			
		// part cannot be null here, since both branches assign it.
		part.setModel(modelObject);
		
		return part;
	
	}
}
