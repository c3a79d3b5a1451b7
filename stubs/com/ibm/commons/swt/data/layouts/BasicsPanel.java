// Stand-in for the panel toolkit's property-panel layouts: BasicsPanel, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.layouts;

public class BasicsPanel extends com.ibm.commons.swt.data.layouts.PropLayout2 {
	public BasicsPanel(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public BasicsPanel() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public java.lang.Object getControlForText(java.lang.String a0) {return null;}
	public org.eclipse.swt.widgets.Control getControlForUnits(java.lang.String a0) {return null;}
	protected int getNumGroupBoxColumns() {return 0;}
	public java.lang.Object createBidi() {return null;}
	public java.lang.Object getControlBigWidthHint() {return null;}
	public com.ibm.commons.swt.data.controls.DCText createDCText(java.lang.String a0, org.eclipse.swt.layout.GridData a1) {return null;}
	protected java.lang.Object createName() {return null;}
	public java.lang.Object createTabOrder() {return null;}
	public java.lang.Object createAccelerator() {return null;}
	protected void createVisible() {}
	public java.lang.Object createCombo(java.lang.String a0, com.ibm.commons.iloader.node.lookups.api.ILookup a1, java.lang.Object a2, boolean a3) {return null;}
	public java.lang.Object addStateDependantChild(org.eclipse.swt.widgets.Button a0, org.eclipse.swt.widgets.Label a1, boolean a2) {return null;}
	public org.eclipse.swt.widgets.Label createLabel(java.lang.String a0, java.lang.Object a1) {return null;}
	public org.eclipse.swt.layout.GridData createLabelSpanGD(int a0, int a1) {return null;}
	public org.eclipse.swt.layout.GridData createFillGD(int a0) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCombo createComboComputed(java.lang.String a0, com.ibm.commons.iloader.node.lookups.api.ILookup a1, org.eclipse.swt.layout.GridData a2, boolean a3, boolean a4) {return null;}
	public java.lang.Object runAfterCreation(java.lang.Runnable a0) {return null;}
	public java.lang.Object createDCLabel(java.lang.String a0, java.lang.Object a1) {return null;}
	public java.lang.Object createMultiLineText(java.lang.String a0, java.lang.Object a1, int a2) {return null;}
	public java.lang.Object createDCTextComputedPositiveIntegerOnly(java.lang.String a0, java.lang.Object a1) {return null;}
	public com.ibm.commons.swt.data.controls.DCCheckbox createDCCheckBox(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, org.eclipse.swt.layout.GridData a4) {return null;}
	protected java.lang.Object getHeightUnits() {return null;}
	protected java.lang.Object getNameValidator() {return null;}
	protected java.lang.Object getWidthUnits() {return null;}
	public java.lang.Object isValid(java.lang.String a0, com.ibm.commons.iloader.node.validators.support.Messages a1) {return null;}
	protected void createValue() {}
	protected boolean hasGroupBox() {return false;}
	protected void createGroupBoxContents(org.eclipse.swt.widgets.Group a0) {}
}
