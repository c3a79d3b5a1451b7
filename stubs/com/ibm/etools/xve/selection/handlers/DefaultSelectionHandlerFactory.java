// Stand-in for the visual editor's selection handling: DefaultSelectionHandlerFactory, with only the members the components plug-in calls.
package com.ibm.etools.xve.selection.handlers;

public class DefaultSelectionHandlerFactory {
	public com.ibm.etools.xve.selection.handlers.SelectionHandler createSelectionHandler(org.eclipse.gef.GraphicalEditPart part) {return new ElementSelectionHandler(part);}
}
