/*
 * Builds an UnknownCallbackEditPart for every model object, whatever the parent edit part, and
 * binds the model to it.
 */
package com.ibm.designer.domino.xsp.components.fakeelements;

import com.ibm.designer.domino.xsp.editpart.UnknownCallbackEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class FakeFacetEditPartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object model) {
		
		EditPart ep = new UnknownCallbackEditPart();
		ep.setModel(model);
		return ep;
	}
}
