// Stand-in for the visual editor's selection handling: TableSelectionHandler, with only the members the components plug-in calls.
package com.ibm.etools.xve.selection.handlers;

public class TableSelectionHandler extends com.ibm.etools.xve.selection.handlers.ElementSelectionHandler {
	public TableSelectionHandler(org.eclipse.gef.GraphicalEditPart a0) {super(a0);}
	public TableSelectionHandler() {}
	protected com.ibm.etools.xve.selection.EditPartLocation searchForward(com.ibm.etools.xve.selection.handlers.CaretSearch a0) {return null;}
	protected com.ibm.etools.xve.selection.EditPartLocation searchBackward(com.ibm.etools.xve.selection.handlers.CaretSearch a0) {return null;}
	protected com.ibm.etools.xve.selection.EditPartLocation searchLineBelow(com.ibm.etools.xve.selection.handlers.CaretSearch a0) {return null;}
	protected com.ibm.etools.xve.selection.EditPartLocation searchLineAbove(com.ibm.etools.xve.selection.handlers.CaretSearch a0) {return null;}
}
