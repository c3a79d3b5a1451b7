// Stand-in for the visual editor's node edit parts: XVENodeEditPart, with only the members the components plug-in calls.
package com.ibm.etools.xve.editpart;

public interface XVENodeEditPart extends org.eclipse.gef.GraphicalEditPart {
	org.w3c.dom.Node getNode();
}
