// Stand-in for the page designer's property-panel framework: DynamicPanel, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.panels.complex;

public class DynamicPanel extends com.ibm.commons.swt.data.layouts.PropLayout1 {
	public com.ibm.designer.domino.xsp.api.panels.IPanelExtraData _data;
	public DynamicPanel(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public DynamicPanel(org.eclipse.swt.widgets.Composite a0) {super((org.eclipse.swt.widgets.Composite)a0, 0);}
	public DynamicPanel() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public org.eclipse.swt.widgets.Layout createGroupBoxLayout(int a0) {return null;}
	public java.lang.Object setCurrentParent(org.eclipse.swt.widgets.Group a0) {return null;}
	protected java.lang.String getLabelToolTipText(java.lang.String a0) {return null;}
	public org.eclipse.swt.layout.GridData createExtraIndentGD(int a0) {return null;}
	public org.eclipse.swt.layout.GridData createFillSpanGD(int a0) {return null;}
	public int getExtraIndentAmt() {return 0;}
	public com.ibm.commons.swt.data.controls.DCCompositeCombo createComboComputed(java.lang.String a0, com.ibm.commons.iloader.node.lookups.api.ILookup a1, org.eclipse.swt.layout.GridData a2, boolean a3, boolean a4) {return null;}
	public java.lang.Object getExtraData() {return null;}
	public java.lang.Object createDCTextNoWidth(java.lang.String a0, org.eclipse.swt.layout.GridData a1) {return null;}
	public org.eclipse.swt.layout.GridData createGroupBoxGridData() {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCombo createComboComputed(java.lang.String a0, com.ibm.commons.iloader.node.lookups.api.StringLookup a1, org.eclipse.swt.layout.GridData a2, boolean a3, boolean a4) {return null;}
	public java.lang.Object createDCRadioButton(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.Object a3) {return null;}
	public org.eclipse.swt.layout.GridData createControlNonComputedGD(int a0, java.lang.Object a1) {return null;}
	public java.lang.Object addStateDependantChild(java.lang.Object a0, org.eclipse.swt.widgets.Label a1, boolean a2) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCheckbox createDCCheckboxComputed(java.lang.String a0, java.lang.String a1, java.lang.String a2, org.eclipse.swt.layout.GridData a3) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCheckbox createDCCheckboxComputed(java.lang.String a0, java.lang.String a1, java.lang.Object a2, boolean a3, java.lang.String a4, org.eclipse.swt.layout.GridData a5) {return null;}
	public com.ibm.commons.swt.data.controls.DCCheckbox createDCCheckBox(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, java.lang.Object a4) {return null;}
	protected void createContents(org.eclipse.swt.widgets.Composite a0) {}
	public void updatePanel(com.ibm.designer.domino.xsp.api.panels.IPanelExtraData a0) {}
	protected org.eclipse.swt.widgets.Label createLabel(java.lang.String a0, java.lang.Object a1, java.lang.String a2) {return null;}
	protected org.eclipse.swt.widgets.Label createLabel(java.lang.String a0, java.lang.Object a1) {return null;}
	protected java.lang.String getContextHelpId() {return null;}
	protected int getNumRightColumns() {return 0;}
	public java.lang.String getValue(java.lang.Object a0) {return null;}
}
