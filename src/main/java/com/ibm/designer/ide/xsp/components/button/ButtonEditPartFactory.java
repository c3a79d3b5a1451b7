/*
 * Chooses the edit part for a model: nothing when the parent is null, a ButtonChildEditPart under
 * a ButtonEditPart, and a ButtonEditPart under any other parent.
 */
package com.ibm.designer.ide.xsp.components.button;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.style.XFStyleLabel;
import com.ibm.designer.ide.xsp.components.styles.XFStyleButtonImage;
import com.ibm.designer.ide.xsp.components.viewpanel.IndexedNodeWrapperImpl;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Creates instances for edit parts
 *
 */
public class ButtonEditPartFactory implements EditPartFactory {
	
	public EditPart createEditPart(EditPart parent, Object model) {
		Node modelNode = EditorUtils.getNodeForModel(model);
		EditPart editPart = null;
		if(parent!=null) {
			if(parent instanceof ButtonEditPart) {
				editPart = new ButtonChildEditPart();
				int index = 0;
				if(model instanceof IndexedNodeWrapperImpl) {
					index = ((IndexedNodeWrapperImpl)model).getIndex();
				}
				// With an icon, index 0 is the image and index 1 the label; without one, the
				// single child at index 0 is the label. Models that are not indexed count as index
				// 0.
				if(index==0 && ButtonModelUtils.hasImage((Element)modelNode)) {
					((ButtonChildEditPart)editPart).setStyleClassForStyleClassProvider(XFStyleButtonImage.class);
				}else {
					((ButtonChildEditPart)editPart).setStyleClassForStyleClassProvider(XFStyleLabel.class);
				}
			}else {
				editPart = new ButtonEditPart();
			}
	    }
		if(editPart!=null) {
			editPart.setModel(model);
		}
	    return editPart;
	  }
}
