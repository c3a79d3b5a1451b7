// Stand-in for the visual editor: ViewerUtil, with only the members the components plug-in calls.
package com.ibm.etools.xve.viewer;

public class ViewerUtil {
	public static org.w3c.dom.Node getNode(org.eclipse.gef.EditPart a0) {return null;}
	public static org.w3c.dom.Node getNode(org.eclipse.gef.GraphicalEditPart a0) {return null;}
}
