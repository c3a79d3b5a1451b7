// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.selection.handlers;

public class ElementSelectionHandler implements com.ibm.etools.xve.selection.handlers.SelectionHandler {
	public ElementSelectionHandler(org.eclipse.gef.GraphicalEditPart a0) {}
	public ElementSelectionHandler() {}
	public org.eclipse.gef.GraphicalEditPart getGraphicalEditPart() {return null;}
}
