// Stand-in for the page designer's property-panel framework: PanelExtraData, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.panels;

public class PanelExtraData implements com.ibm.designer.domino.xsp.api.panels.IPanelExtraData {
	public java.lang.Object setNode(org.w3c.dom.Node a0) {return null;}
	public com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject getDesignerProject() {return null;}
	public java.lang.Object setNode(org.w3c.dom.Element a0) {return null;}
	public java.lang.Object setDocument(org.w3c.dom.Document a0) {return null;}
	public org.eclipse.ui.IWorkbenchPart getHostWorkbenchPart() {return null;}
	public org.eclipse.ui.IWorkbenchPart getWorkbenchPart() {return null;}
	public java.lang.Object setDesignerProject(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a0) {return null;}
	public java.lang.Object setWorkbenchPart(org.eclipse.ui.IWorkbenchPart a0) {return null;}
	public org.w3c.dom.Node getNode() {return null;}
	public java.lang.Object setHostWorkbenchPart(java.lang.Object a0) {return null;}
	public org.w3c.dom.Element getDocument() {return null;}
}
