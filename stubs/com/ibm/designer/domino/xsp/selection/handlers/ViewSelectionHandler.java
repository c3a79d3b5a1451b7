// Stand-in for the page designer's canvas selection handlers: ViewSelectionHandler, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.selection.handlers;

public class ViewSelectionHandler extends com.ibm.etools.xve.selection.handlers.ElementSelectionHandler {
	public ViewSelectionHandler(org.eclipse.gef.GraphicalEditPart a0) {super(a0);}
	public ViewSelectionHandler() {}
}
