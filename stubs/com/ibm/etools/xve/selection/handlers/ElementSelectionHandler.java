// Stand-in for the visual editor's selection handling: ElementSelectionHandler, with only the members the components plug-in calls.
package com.ibm.etools.xve.selection.handlers;

public class ElementSelectionHandler extends AbstractSelectionHandler {
	private org.eclipse.gef.GraphicalEditPart part;
	/** The handler of the selection in that edit part. */
	public ElementSelectionHandler(org.eclipse.gef.GraphicalEditPart part) {this.part = part;}
	public ElementSelectionHandler() {}
	public org.eclipse.gef.GraphicalEditPart getGraphicalEditPart() {return part;}
	public boolean queryNodeSelection(org.eclipse.draw2d.geometry.Point a0) {return false;}
	public com.ibm.etools.xve.selection.EditPartLocation getNextLocation(com.ibm.etools.xve.selection.handlers.CaretSearch a0) {return null;}
	public com.ibm.etools.xve.selection.EditPartLocation findNextLocation(java.lang.Object a0) {return null;}
	public boolean canSelectChild() {return false;}
	public boolean isInto() {return false;}
	public boolean acceptNodeSelection() {return false;}
	public boolean acceptCaret() {return false;}
	public org.eclipse.gef.EditPart getEditPartForNodeSelection(org.eclipse.gef.EditPart a0) {return null;}
	protected boolean isVisible(org.eclipse.gef.EditPart a0) {return false;}
	protected boolean canSelect() {return false;}
}
