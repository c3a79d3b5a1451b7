// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.selection.handlers;

public class TableSelectionHandler extends com.ibm.etools.xve.selection.handlers.ElementSelectionHandler {
	public TableSelectionHandler(org.eclipse.gef.GraphicalEditPart a0) {}
	public TableSelectionHandler() {}
}
