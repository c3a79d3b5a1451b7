// Stand-in for the panel toolkit's property-panel layouts: PropLayout1, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.layouts;

public class PropLayout1 extends com.ibm.commons.swt.data.layouts.PropLayout {
	public PropLayout1(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public PropLayout1() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public java.lang.Object setCurrentParent(org.eclipse.swt.widgets.Composite a0) {return null;}
	public org.eclipse.swt.layout.GridData createControlGDDefWidth(int a0) {return null;}
	public int getControlWidthHint() {return 0;}
	public java.lang.Object createCombo(java.lang.String a0, java.lang.Object a1, org.eclipse.swt.layout.GridData a2, boolean a3) {return null;}
	public org.eclipse.swt.layout.GridData createFillGD(int a0) {return null;}
	public org.eclipse.swt.widgets.Layout createChildLayout(int a0) {return null;}
	public java.lang.Object setCurrentParent(com.ibm.commons.swt.data.controls.DCPanel a0) {return null;}
	public org.eclipse.swt.layout.GridData createControlGDFill(int a0) {return null;}
	public org.eclipse.swt.layout.GridData createSpanGD(int a0) {return null;}
	public org.eclipse.swt.layout.GridData createTableSpanGD(int a0, int a1) {return null;}
	public org.eclipse.swt.layout.GridData createControlGDNoWidth(int a0) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeText createDCTextComputed(java.lang.String a0, org.eclipse.swt.layout.GridData a1) {return null;}
	public org.eclipse.swt.widgets.Composite getCurrentParent() {return null;}
	protected int getNumParentColumns() {return 0;}
	public int getControlIndentAmt() {return 0;}
	public com.ibm.commons.swt.data.controls.DCCompositeText createDCTextComputed(java.lang.String a0, org.eclipse.swt.layout.GridData a1, int a2) {return null;}
	public java.lang.Object setCurrentParent(com.ibm.commons.swt.controls.custom.CustomComposite a0) {return null;}
	protected int getNumChildColumns() {return 0;}
	protected org.eclipse.swt.layout.GridData createControlGDBigWidth(int a0) {return null;}
	public org.eclipse.swt.layout.GridData createControlGDMultiLine(int a0, int a1, boolean a2) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCombo createComboComputed(java.lang.String a0, com.ibm.commons.iloader.node.lookups.api.StringLookup a1, java.lang.Object a2, boolean a3, boolean a4) {return null;}
	public org.eclipse.swt.widgets.Label createLabel(java.lang.String a0, org.eclipse.swt.layout.GridData a1) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCheckbox createDCCheckboxComputed(java.lang.String a0, java.lang.String a1, java.lang.String a2, boolean a3, java.lang.String a4, org.eclipse.swt.layout.GridData a5) {return null;}
	public java.lang.Object createHeading(java.lang.String a0, int a1) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCheckbox createDCCheckboxComputed(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.Object a3, java.lang.String a4) {return null;}
	public java.lang.Object onValueChanged2(com.ibm.commons.iloader.node.DataNode a0, int a1, java.lang.Object a2, com.ibm.commons.iloader.node.IMember a3) {return null;}
	protected java.lang.Object initChildComposite(org.eclipse.swt.widgets.Composite a0) {return null;}
	protected boolean useDCPanel() {return false;}
	public void setExtraData(com.ibm.designer.domino.xsp.api.panels.IPanelExtraData a0) {}
	protected void createContents(org.eclipse.swt.widgets.Composite a0) {}
	protected void initLayout() {}
	public java.lang.Object getAdapter(java.lang.Class a0) {return null;}
	public com.ibm.designer.domino.scripting.model.IScriptingUnit getScriptingUnit() {return null;}
	public com.ibm.designer.domino.scripting.swt.script.IScriptingSelectorContainer getScriptSelectorContainer() {return null;}
	public void markStateManagerDirty(boolean a0) {}
	public void buttonUsedToSetValue(boolean a0) {}
	public void valueFromDialog(java.lang.String a0) {}
	public com.ibm.commons.swt.data.controls.DCCompositeCombo createComboComputed(java.lang.String a0, com.ibm.commons.iloader.node.lookups.api.StringLookup a1, org.eclipse.swt.layout.GridData a2, boolean a3, boolean a4, java.lang.String a5) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCombo createComboComputed(java.lang.String a0, com.ibm.commons.iloader.node.lookups.api.StringLookup a1, org.eclipse.swt.layout.GridData a2, boolean a3, boolean a4, java.lang.String a5, java.lang.String a6) {return null;}
}
