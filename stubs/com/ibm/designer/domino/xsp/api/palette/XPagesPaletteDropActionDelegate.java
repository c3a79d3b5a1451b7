// Stand-in for the page designer's palette: XPagesPaletteDropActionDelegate, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.palette;

public class XPagesPaletteDropActionDelegate {
	public com.ibm.xsp.registry.FacesRegistry getFacesRegistry() {return null;}
	public org.w3c.dom.ranges.Range getRange() {return null;}
	public java.lang.Object getFocusedNode() {return null;}
	public java.lang.Object getAdapter(java.lang.Class<com.ibm.etools.xve.selection.XMLSelectionMediator> a0) {return null;}
	public org.eclipse.ui.IEditorPart getEditorPart() {return null;}
	public com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject getDesignerProject() {return null;}
	public org.eclipse.swt.widgets.Control getControl() {return null;}
	public org.w3c.dom.Element getDocument() {return null;}
	public java.lang.String getPrefix() {return null;}
	protected void fillDefaultProperties(org.w3c.dom.Element a0) {}
	public java.lang.Object setEditorPart(org.eclipse.ui.IEditorPart a0) {return null;}
	public java.lang.Object setDesignerProject(com.ibm.designer.domino.ide.resources.extensions.DesignerProject a0) {return null;}
	public java.lang.String getTagName() {return null;}
	public void run() {}
	public java.lang.Object setTagName(java.lang.String a0) {return null;}
	public java.lang.Object setUri(java.lang.String a0) {return null;}
	public java.lang.Object setDocument(org.w3c.dom.Document a0) {return null;}
	public java.lang.Object setCommandStack(org.eclipse.gef.commands.CommandStack a0) {return null;}
	public java.lang.Object setControl(org.eclipse.swt.widgets.Control a0) {return null;}
	protected org.w3c.dom.Element createElement(org.w3c.dom.Document a0, java.lang.String a1) {return null;}
	public java.lang.Object setAdapter(java.lang.Object a0) {return null;}
	public java.lang.Object setEnabled(java.lang.Object a0) {return null;}
	public java.lang.Object setText(java.lang.String a0) {return null;}
	public java.lang.Object getCommandStack() {return null;}
}
