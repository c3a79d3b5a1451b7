// Stand-in for the panel toolkit's data-bound SWT controls: DCCompositeCombo, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCCompositeCombo extends com.ibm.commons.swt.data.controls.DCCompositeEditor {
	public DCCompositeCombo(org.eclipse.swt.widgets.Composite a0, int a1, boolean a2, java.lang.String a3) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public DCCompositeCombo(org.eclipse.swt.widgets.Group a0, int a1, java.lang.String a2) {super(a0, a1);}
	public DCCompositeCombo(org.eclipse.swt.widgets.Composite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public DCCompositeCombo(org.eclipse.swt.widgets.Group a0, int a1, boolean a2, java.lang.String a3) {super(a0, a1);}
	public DCCompositeCombo() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public DCCompositeCombo(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setLookup(com.ibm.commons.iloader.node.lookups.api.StringLookup a0) {return null;}
	public java.lang.Object addValueChangedListener(com.ibm.commons.swt.data.editors.support.ValueChangedListener a0) {return null;}
	public java.lang.Object addCompositeChildrenListener(com.ibm.commons.swt.controls.CompositeChildrenListener a0) {return null;}
	public java.lang.Object setValue(java.lang.String a0) {return null;}
	public java.lang.Object removeCompositeChildrenListener(com.ibm.commons.swt.controls.CompositeChildrenListener a0) {return null;}
	public java.lang.Object removeValueChangedListener(com.ibm.commons.swt.data.editors.support.ValueChangedListener a0) {return null;}
	public java.lang.Object setFirstBlankLine(boolean a0) {return null;}
	public java.lang.Object setLookup(com.ibm.commons.iloader.node.lookups.api.ILookup a0) {return null;}
	public java.lang.Object setAttributeName(java.lang.String a0) {return null;}
	public java.lang.Object setHasCmptdAccessBtn(boolean a0) {return null;}
	public java.lang.Object setHasMenuButton(boolean a0) {return null;}
	public com.ibm.commons.iloader.node.DataNode getDataNode() {return null;}
	public java.lang.Object setCols(int a0) {return null;}
	public java.lang.Object setDataNode(com.ibm.commons.iloader.node.DataNode a0) {return null;}
	public java.lang.Object setFirstLineTitle(java.lang.String a0) {return null;}
	public java.lang.String getComboText() {return null;}
	public java.lang.Object setDialogButton(boolean a0) {return null;}
	public java.lang.Object setLookup(java.lang.Object a0) {return null;}
	public java.lang.Object setDefaultValue(java.lang.String a0) {return null;}
}
