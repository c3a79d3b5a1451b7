package com.ibm.designer.ide.xsp.components.figures.pager;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * This is factory for PagerEditPart and PagerChildEditPart.
 * Edit parts created under a PagerEditPart are of type PagerChildEditPart, all others are of type PagerEditPart.
 * No edit part is created without a context.
 */
public class PagerEditPartFactory implements EditPartFactory {

	/**
	 * Returns null when context is null, so a root part must come from elsewhere; any non-null
	 * context that is not a PagerEditPart yields a PagerEditPart.
	 */
	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part = null;
		if (context != null) {
			if (context instanceof PagerEditPart) {
				part = new PagerChildEditPart();
			} else {
				part = new PagerEditPart();
			}
		}
		
		if (part != null) {
			part.setModel(model);
		}
		
		return part;
	}
}
