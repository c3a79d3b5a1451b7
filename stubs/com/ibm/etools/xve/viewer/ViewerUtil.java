// Stand-in for the visual editor's viewer helpers: the page node an edit part shows.
package com.ibm.etools.xve.viewer;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Node;

import com.ibm.etools.xve.editpart.XVENodeEditPart;

public class ViewerUtil {
	/** The node of a node edit part, or the part's model when it is a node; null otherwise. */
	public static Node getNode(EditPart part) {
		if (part instanceof XVENodeEditPart) return ((XVENodeEditPart) part).getNode();
		return part != null && part.getModel() instanceof Node ? (Node) part.getModel() : null;
	}
}
