/*
 * Builds a new repeat edit part for any model, sets that model on it and returns it; the context
 * is not read.
 */
package com.ibm.designer.ide.xsp.components.figures;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class RepeatEditPartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object modelObject) {
		EditPart part = null;
		part = new RepeatEditPart();
		part.setModel(modelObject);
		return part;
	}

}
