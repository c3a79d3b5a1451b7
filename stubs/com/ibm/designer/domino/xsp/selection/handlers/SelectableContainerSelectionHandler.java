// Stand-in for the page designer's canvas selection handlers: SelectableContainerSelectionHandler, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.selection.handlers;

public class SelectableContainerSelectionHandler extends com.ibm.etools.xve.selection.handlers.ElementSelectionHandler {
	public SelectableContainerSelectionHandler(org.eclipse.gef.GraphicalEditPart a0) {super(a0);}
	public SelectableContainerSelectionHandler() {}
	public boolean isEmpty() {return false;}
	public java.lang.Object translateToRelative(org.eclipse.draw2d.geometry.Point a0) {return null;}
	public org.eclipse.draw2d.geometry.Rectangle getCaretRect(int a0) {return null;}
	protected com.ibm.etools.xve.selection.EditPartLocation searchBackward(com.ibm.etools.xve.selection.handlers.CaretSearch a0) {return null;}
	protected com.ibm.etools.xve.selection.EditPartLocation searchForward(com.ibm.etools.xve.selection.handlers.CaretSearch a0) {return null;}
	protected com.ibm.etools.xve.selection.EditPartLocation searchLineBelow(com.ibm.etools.xve.selection.handlers.CaretSearch a0) {return null;}
	protected com.ibm.etools.xve.selection.EditPartLocation searchLineAbove(com.ibm.etools.xve.selection.handlers.CaretSearch a0) {return null;}
	public boolean acceptNodeSelection() {return false;}
}
