/*
 * Creates pager control edit parts: under a PagerControlEditPart it makes
 * PagerControlChildEditPart, otherwise PagerControlEditPart; a null context gives null with no
 * model set.
 */
package com.ibm.designer.ide.xsp.components.figures.pager.pagerControl;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class PagerControlEditPartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part = null;
		if (context != null) {
			if (context instanceof PagerControlEditPart) {
				part = new PagerControlChildEditPart();
			} else {
				part = new PagerControlEditPart();
			}
		}
		
		if (part != null) {
			part.setModel(model);
		}
		return part;		
	}

}
