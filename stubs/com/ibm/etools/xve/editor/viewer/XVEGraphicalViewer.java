// Stand-in for the visual editor: XVEGraphicalViewer, with only the members the components plug-in calls.
package com.ibm.etools.xve.editor.viewer;

public interface XVEGraphicalViewer extends org.eclipse.gef.GraphicalViewer {
	org.eclipse.gef.EditPart getActiveEditPart(org.w3c.dom.Node a0);
}
