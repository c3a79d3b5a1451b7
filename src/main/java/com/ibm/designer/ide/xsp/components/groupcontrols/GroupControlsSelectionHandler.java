/*
 * Makes a group control selectable only as a whole element: its child parts cannot be selected,
 * and the text caret is refused inside it.
 */
package com.ibm.designer.ide.xsp.components.groupcontrols;

import com.ibm.etools.xve.selection.handlers.ElementSelectionHandler;

import org.eclipse.gef.GraphicalEditPart;

public class GroupControlsSelectionHandler extends ElementSelectionHandler {

	public GroupControlsSelectionHandler(GraphicalEditPart host) {
		super(host);
	}

	@Override
	public boolean canSelectChild() {
    return false;
	}
	@Override
	protected boolean canSelect() {
    return true;
	}

	@Override
	public boolean acceptCaret() {
		return false;
	}

}
