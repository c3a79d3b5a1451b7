// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.selection.handlers;

public class SelectableNonContainerSelectionHandler extends com.ibm.etools.xve.selection.handlers.ElementSelectionHandler {
	public SelectableNonContainerSelectionHandler(org.eclipse.gef.GraphicalEditPart a0) {}
	public SelectableNonContainerSelectionHandler() {}
}
