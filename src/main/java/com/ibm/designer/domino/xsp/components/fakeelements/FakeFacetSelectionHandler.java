package com.ibm.designer.domino.xsp.components.fakeelements;

import org.eclipse.gef.GraphicalEditPart;

/**
 * Facet variant: the facet itself stays unselectable and takes no caret, but unlike its parent
 * class it lets its children be selected.
 */
public class FakeFacetSelectionHandler extends FakeControlsSelectionHandler {

	/**
	 * @param host
	 */
	public FakeFacetSelectionHandler(GraphicalEditPart host) {
		super(host);	
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.xsp.components.fakeelements.FakeControlsSelectionHandler#canSelect()
	 */
	protected boolean canSelect() {
		// Assuming fake should not be selectable
		return false;
	}
	
	
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.xsp.components.fakeelements.FakeControlsSelectionHandler#canSelectChild()
	 */
	public boolean canSelectChild() {
		// Children of a facet may be selected
		return true;
	}	

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.xsp.components.fakeelements.FakeControlsSelectionHandler#acceptCaret()
	 */
	public boolean acceptCaret() {
		// The facet itself never takes the caret
		return false;
	}
}
