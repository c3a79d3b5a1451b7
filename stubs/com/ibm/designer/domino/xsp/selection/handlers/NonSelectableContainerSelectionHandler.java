// Stand-in for the page designer's canvas selection handlers: NonSelectableContainerSelectionHandler, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.selection.handlers;

public class NonSelectableContainerSelectionHandler extends com.ibm.etools.xve.selection.handlers.ElementSelectionHandler {
	public NonSelectableContainerSelectionHandler(org.eclipse.gef.GraphicalEditPart a0) {super(a0);}
	public NonSelectableContainerSelectionHandler() {}
}
