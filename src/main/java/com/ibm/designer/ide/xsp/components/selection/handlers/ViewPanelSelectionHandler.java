/*
 * Decides whether a view panel's edit part takes a click. Selection is offered only when the
 * part's model is a DOM node. A click at a mouse point selects the part only when the part is not
 * orphaned and the node under that point is the part's own node.
 */
package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.selection.handlers.SelectableNoCaretContainerSelectionHandler;
import com.ibm.etools.xve.viewer.ViewerUtil;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.w3c.dom.Node;

/**
 * ViewPanel-specific node clicking on/off test
 */
public class ViewPanelSelectionHandler extends SelectableNoCaretContainerSelectionHandler {

	public ViewPanelSelectionHandler(GraphicalEditPart editPart) {
		super(editPart);
	}

	// Only edit parts backed by a DOM node can be selected.
	public boolean acceptNodeSelection() {
		return getGraphicalEditPart().getModel() instanceof Node;
	}

	public boolean queryNodeSelection(Point mouse) {
		EditPart part = getGraphicalEditPart();
		
		// Don't allow selection of anything deleted (orphaned)
		if( EditorUtils.isOrphan(part) ) {
			return false;
		}
		
		// The viewer finds the object under the mouse point and ViewerUtil maps it to its node. A
		// click on a nested control therefore yields that control's node, which fails the match
		// below.
		Node mouseNode = ViewerUtil.getNode(part.getViewer().findObjectAt(mouse));
		Node thisNode = ViewerUtil.getNode(getGraphicalEditPart());		
		
		if( StringUtil.equals( mouseNode, thisNode ) ) {
			return true;
		}
		
		return false;
	}

}
