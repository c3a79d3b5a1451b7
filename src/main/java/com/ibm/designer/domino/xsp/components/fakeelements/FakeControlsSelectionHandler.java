package com.ibm.designer.domino.xsp.components.fakeelements;

import com.ibm.etools.xve.selection.handlers.ElementSelectionHandler;

import org.eclipse.gef.GraphicalEditPart;

/**
 * Selection handler that keeps fake controls and their children out of caret placement and
 * selection.
 */
public class FakeControlsSelectionHandler extends ElementSelectionHandler {

	/**
	 * @param host
	 */
	public FakeControlsSelectionHandler(GraphicalEditPart host) {
		super(host);	
	}

	public boolean acceptCaret() {
		// Fake elements do not take the caret
		return false;
	}
	
	protected boolean canSelect() {
		// Assuming fake should not be selectable
		return false;
	}	
	
	/**
	 * Children are blocked too; the facet handler subclass reverses only this choice.
	 */
	public boolean canSelectChild() {
		return false;
	}
}
