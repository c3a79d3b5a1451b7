/*
 * Makes select-items elements inert in the visual editor: they accept no caret, cannot be selected
 * and do not allow their children to be selected.
 */
package com.ibm.designer.ide.xsp.components.selectitems;

import com.ibm.etools.xve.selection.handlers.ElementSelectionHandler;

import org.eclipse.gef.GraphicalEditPart;

public class SelectItemsSelectionHandler extends ElementSelectionHandler {

	public SelectItemsSelectionHandler(GraphicalEditPart graphicalEditPart) {
		super(graphicalEditPart);
	}

	@Override
	public boolean acceptCaret() {

		return false;
	}

	@Override
	protected boolean canSelect() {
		return false;
	}

	public boolean canSelectChild() {
		return false;
	}
}
