// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.editor.viewer;

public interface XVEGraphicalViewer extends org.eclipse.gef.GraphicalViewer {
	java.lang.Object getActiveEditPart(org.w3c.dom.Node a0);
}
