// Stand-in for the visual editor: XVEGraphicalViewerImpl, with only the members the components plug-in calls.
package com.ibm.etools.xve.editor.viewer;

public class XVEGraphicalViewerImpl extends org.eclipse.gef.ui.parts.ScrollingGraphicalViewer implements com.ibm.etools.xve.editor.viewer.XVEGraphicalViewer {
	public XVEGraphicalViewerImpl() {}
	private final com.ibm.etools.xve.selection.XMLSelectionMediator mediator = new com.ibm.etools.xve.selection.XMLSelectionMediator();
	public com.ibm.etools.xve.selection.XMLSelectionMediator getSelectionMediator() {return mediator;}
	public org.eclipse.gef.EditPart getActiveEditPart(org.w3c.dom.Node a0) {return null;}
}
