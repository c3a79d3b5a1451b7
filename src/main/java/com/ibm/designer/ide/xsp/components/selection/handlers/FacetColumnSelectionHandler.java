/*
 * Selection handler for column elements that never takes whole-node selection and accepts the
 * caret only in the two cases acceptCaret checks, otherwise leaving input to its children.
 */
package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.selection.handlers.SelectableContainerSelectionHandler;
import com.ibm.etools.xve.viewer.ViewerUtil;

import org.eclipse.gef.GraphicalEditPart;
import org.w3c.dom.Node;

public class FacetColumnSelectionHandler extends SelectableContainerSelectionHandler{

	public FacetColumnSelectionHandler(GraphicalEditPart part) {
		super(part);
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.etools.xve.selection.handlers.SelectionHandler#acceptCaret()
	 */
	public boolean acceptCaret() {
		// The caret is accepted when StringUtil.equals finds the part's DOM node equal to its
		// model. It is also accepted when the part has no child edit parts, so there is nowhere
		// else to put it.
		if(StringUtil.equals(getNode(), getGraphicalEditPart().getModel()))
			return true;
		if (getGraphicalEditPart().getChildren().size() == 0) 
			return true;
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.etools.xve.selection.handlers.SelectionHandler#acceptNodeSelection()
	 */
	public boolean acceptNodeSelection() {
		return false;
	}

	private Node getNode(){
		Node n = ViewerUtil.getNode(getGraphicalEditPart());
		return n;
	}
}
