// Stand-in for the panel toolkit's data-bound SWT controls: DCTreeComboBox, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCTreeComboBox extends org.eclipse.swt.widgets.Composite {
	public DCTreeComboBox() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public DCTreeComboBox(org.eclipse.swt.widgets.Composite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public DCTreeComboBox(org.eclipse.swt.widgets.Group a0, int a1, java.lang.String a2) {super(a0, a1);}
	public DCTreeComboBox(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setAttributeName(java.lang.String a0) {return null;}
	public java.lang.Object setTreeContent(com.ibm.commons.xsd.SchemaTreeContent a0) {return null;}
	public java.lang.Object setTreeInput(java.lang.String a0) {return null;}
	public java.lang.Object setText(java.lang.String a0) {return null;}
	public java.lang.Object setLabelProvider(org.eclipse.jface.viewers.LabelProvider a0) {return null;}
	public org.eclipse.swt.widgets.Control getControl() {return this;}
	public java.lang.String getText() {return null;}
	public java.lang.Object setValue(java.lang.String a0) {return null;}
	public com.ibm.commons.iloader.node.DataNode getDataNode() {return null;}
	public java.lang.Object setPathSerializer(com.ibm.commons.swt.controls.CTreeCombo.IPathSerializer a0) {return null;}
	public java.lang.Object setPathSerializer(com.ibm.designer.domino.xsp.api.published.ELPathSerializer a0) {return null;}
	public java.lang.Object setPathSerializer(com.ibm.designer.domino.xsp.api.published.XPathSerializer a0) {return null;}
	public java.lang.Object setText(java.lang.String a0, boolean a1) {return null;}
}
