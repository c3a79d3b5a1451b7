// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.viewer;

public class ViewerUtil {
	public static org.w3c.dom.Node getNode(org.eclipse.gef.EditPart a0) {return null;}
	public static org.w3c.dom.Node getNode(org.eclipse.gef.GraphicalEditPart a0) {return null;}
}
