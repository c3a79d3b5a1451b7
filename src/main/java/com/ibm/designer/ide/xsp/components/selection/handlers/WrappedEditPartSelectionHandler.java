/*
 * Selection test for a non-container edit part. It accepts selection only when its model is a DOM
 * node. A click selects it only when the part is not orphaned and the node found under the mouse
 * point equals the part's own node.
 */
package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.selection.handlers.SelectableNonContainerSelectionHandler;
import com.ibm.etools.xve.viewer.ViewerUtil;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.w3c.dom.Node;

public class WrappedEditPartSelectionHandler extends SelectableNonContainerSelectionHandler {

	public WrappedEditPartSelectionHandler(GraphicalEditPart editPart) {
		super(editPart);
	}

	/**
	 * A part whose model is not a DOM node cannot be selected.
	 */
	public boolean acceptNodeSelection() {
		return getGraphicalEditPart().getModel() instanceof Node;
	}

	public boolean queryNodeSelection(Point mouse) {
		EditPart part = getGraphicalEditPart();
		
		// Don't allow selection of anything deleted (orphaned)
		if( EditorUtils.isOrphan(part) ) {
			return false;
		}
		
		// A click that lands on any other node leaves this part unselected.
		Node mouseNode = ViewerUtil.getNode(part.getViewer().findObjectAt(mouse));
		Node thisNode = ViewerUtil.getNode(getGraphicalEditPart());		
		
		if( StringUtil.equals( mouseNode, thisNode ) ) {
			return true;
		}
		
		return false;
	}

}
