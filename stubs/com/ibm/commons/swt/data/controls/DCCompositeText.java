// Stand-in for the panel toolkit's data-bound SWT controls: DCCompositeText, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCCompositeText extends com.ibm.commons.swt.data.controls.DCCompositeEditor {
	public DCCompositeText(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public DCCompositeText() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public java.lang.Object setValidator(com.ibm.commons.iloader.node.validators.IntegerValidator a0) {return null;}
	public java.lang.Object setAttributeName(java.lang.String a0) {return null;}
	public java.lang.Object setPropertyEditor(com.ibm.designer.domino.xsp.internal.editors.ImagePickerEditor a0) {return null;}
	public java.lang.Object setHasMenuButton(boolean a0) {return null;}
	public java.lang.Object setCols(int a0) {return null;}
	public java.lang.Object setRows(int a0) {return null;}
	public java.lang.Object setValue(java.lang.String a0) {return null;}
	public java.lang.Object callDialog() {return null;}
	public java.lang.Object setValidator(com.ibm.commons.iloader.node.validators.IValidator a0) {return null;}
	public java.lang.Object setPropertyEditorName(java.lang.String a0) {return null;}
	public java.lang.Object addValueChangedListener(com.ibm.commons.swt.data.editors.support.ValueChangedListener a0) {return null;}
	public java.lang.Object setDataNode(com.ibm.commons.iloader.node.DataNode a0) {return null;}
	public com.ibm.commons.iloader.node.DataNode getDataNode() {return null;}
	public java.lang.Object setValidator(java.lang.Object a0) {return null;}
}
