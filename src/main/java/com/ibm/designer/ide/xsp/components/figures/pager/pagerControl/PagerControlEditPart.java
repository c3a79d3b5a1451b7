/*
 * Edit part for the pager control element, drawn by a PagerControlCompositeFigure whose inner
 * container is the content pane. Its single model node comes from EditorUtils for its model. New
 * children are always placed first, and removal detaches a child figure from whichever of the two
 * figures holds it.
 */
package com.ibm.designer.ide.xsp.components.figures.pager.pagerControl;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.ide.xsp.components.viewpanel.EditPartNodeWrapper;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;

public class PagerControlEditPart extends EditPartNodeWrapper {

	public PagerControlEditPart() {
		super(1);
	}

	protected boolean isContainer() {
		return true;
	}
	
	protected List getModelNodes() {
		return Collections.singletonList(EditorUtils.getNodeForModel(getModel()));
	}
	
	/**
	 * The given index is ignored, so each new child goes before the earlier ones.
	 */
	protected void addChildVisual(EditPart childEditPart, int index) {
		// Always insert children at index 0
		super.addChildVisual(childEditPart, 0);
	}
	
	protected void removeChildVisual(EditPart childEditPart) {
		IFigure child = ((GraphicalEditPart)childEditPart).getFigure();

		// This cast requires the figure to be a PagerControlCompositeFigure.
		PagerControlCompositeFigure parent = (PagerControlCompositeFigure)this.getFigure();
		
		if(child!=null && parent!=null){
			IFigure childParent = child.getParent();
			IFigure parentContentPane = parent.getContentPane();
			
			// A child held by any other figure is left in place.
			if(childParent!=null && childParent.equals(parent)){
				parent.remove(child);
			}else if(parentContentPane!=null && childParent!=null && childParent.equals(parentContentPane)){
				parent.getContentPane().remove(child);
			}
		}
	}
	
	public IFigure getContentPane() {
		IFigure figure = getFigure();
		if (figure instanceof PagerControlCompositeFigure) {
			return ((PagerControlCompositeFigure)figure).getContentPane();
		}
		return super.getContentPane();
	}
	
	public String getStyleClassAttrName() {
		return "styleClass";  //$NON-NLS-1$
	}
	
	protected String getStyleAttrName() {
		return "style";  //$NON-NLS-1$
	}
}
