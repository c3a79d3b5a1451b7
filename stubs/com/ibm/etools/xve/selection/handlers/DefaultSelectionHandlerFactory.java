// Stand-in for the visual editor's selection handling: DefaultSelectionHandlerFactory, with only the members the components plug-in calls.
package com.ibm.etools.xve.selection.handlers;

public class DefaultSelectionHandlerFactory {
	public java.lang.Object createSelectionHandler(org.eclipse.gef.GraphicalEditPart a0) {return null;}
}
