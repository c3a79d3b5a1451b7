// Stand-in for the page designer's canvas selection handlers: SelectableNonContainerSelectionHandler, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.selection.handlers;

public class SelectableNonContainerSelectionHandler extends com.ibm.etools.xve.selection.handlers.ElementSelectionHandler {
	public SelectableNonContainerSelectionHandler(org.eclipse.gef.GraphicalEditPart a0) {super(a0);}
	public SelectableNonContainerSelectionHandler() {}
}
