/*
 * Picks an edit part for a model from its parent. Under a SectionEditPart the wrapper's index
 * selects a header part (0) or a container part (1); under any other non-null parent it makes a
 * new SectionEditPart.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.viewpanel.IndexedNodeWrapperImpl;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class SectionEditPartFactory implements EditPartFactory {
	public EditPart createEditPart(EditPart context, Object model) {
		EditPart child = null;
		if (context != null) {
			  if (context instanceof SectionEditPart) {
				// A model that is not a wrapper keeps index -1, so it gets null, as does any index
				// above 1 such as 2; a null context also returns null.
				int index = -1;
				if (model instanceof IndexedNodeWrapperImpl) {
					index = ((IndexedNodeWrapperImpl) model).getIndex();
				}
				if( index > -1 ) {
					if( index == 0 ) {
						child = new SectionChildEditPart();
					} else if( index == 1 ) {
						child = new SectionContainerEditPart();
					}
				}
			} else {
				child = new SectionEditPart();
			}
		}
		if (child != null) {
			child.setModel(model);
		}
		return child;
	}
}
