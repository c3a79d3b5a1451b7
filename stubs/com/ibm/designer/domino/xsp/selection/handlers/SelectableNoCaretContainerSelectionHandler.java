// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.selection.handlers;

public class SelectableNoCaretContainerSelectionHandler extends com.ibm.etools.xve.selection.handlers.ElementSelectionHandler {
	public SelectableNoCaretContainerSelectionHandler(org.eclipse.gef.GraphicalEditPart a0) {}
	public SelectableNoCaretContainerSelectionHandler() {}
	public boolean acceptNodeSelection() {return false;}
}
