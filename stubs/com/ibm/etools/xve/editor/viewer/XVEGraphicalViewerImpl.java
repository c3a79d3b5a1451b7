// Stand-in for the visual editor: XVEGraphicalViewerImpl, with only the members the components plug-in calls.
package com.ibm.etools.xve.editor.viewer;

public class XVEGraphicalViewerImpl extends org.eclipse.gef.ui.parts.ScrollingGraphicalViewer implements com.ibm.etools.xve.editor.viewer.XVEGraphicalViewer {
	public XVEGraphicalViewerImpl() {}
	public java.lang.Object getSelectionMediator() {return null;}
	public java.lang.Object getActiveEditPart(org.w3c.dom.Node a0) {return null;}
}
