// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.selection.handlers;

public class DefaultSelectionHandlerFactory {
	public java.lang.Object createSelectionHandler(org.eclipse.gef.GraphicalEditPart a0) {return null;}
}
