// Stand-in for the visual editor's node edit parts: ElementEditPart, with only the members the components plug-in calls.
package com.ibm.etools.xve.editpart;

public class ElementEditPart extends org.eclipse.gef.editparts.AbstractGraphicalEditPart implements com.ibm.etools.xve.editpart.XVENodeEditPart {
	public ElementEditPart() {}
	public org.w3c.dom.Node getNode() {return null;}
	protected org.eclipse.draw2d.IFigure createFigure() {return new org.eclipse.draw2d.Figure();}
	protected void createEditPolicies() {}
}
