// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.selection.handlers;

public class SelectableContainerSelectionHandler extends com.ibm.etools.xve.selection.handlers.ElementSelectionHandler {
	public SelectableContainerSelectionHandler(org.eclipse.gef.GraphicalEditPart a0) {}
	public SelectableContainerSelectionHandler() {}
	public boolean isEmpty() {return false;}
	public java.lang.Object translateToRelative(org.eclipse.draw2d.geometry.Point a0) {return null;}
}
