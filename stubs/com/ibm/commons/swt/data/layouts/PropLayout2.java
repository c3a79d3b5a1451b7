// Stand-in for the panel toolkit's property-panel layouts: PropLayout2, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.layouts;

public class PropLayout2 extends com.ibm.commons.swt.data.layouts.PropLayout {
	public PropLayout2(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public PropLayout2() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public PropLayout2(org.eclipse.swt.widgets.Composite a0, int a1, boolean a2, boolean a3) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setCurrentParent(com.ibm.commons.swt.controls.custom.CustomComposite a0) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeText createDCTextComputed(java.lang.String a0, org.eclipse.swt.layout.GridData a1, int a2) {return null;}
	public java.lang.Object setCurrentParent(org.eclipse.swt.widgets.Composite a0) {return null;}
	public org.eclipse.swt.layout.GridData createTableSpanGD(int a0, int a1) {return null;}
	public org.eclipse.swt.widgets.Composite getCurrentParent() {return null;}
	protected int getNumLeftColumns() {return 0;}
	public org.eclipse.swt.layout.GridData createFillSpanGD(int a0) {return null;}
	public org.eclipse.swt.layout.GridData createControlGDNoWidth(int a0) {return null;}
	public org.eclipse.swt.layout.GridLayout createNoMarginGridLayout(int a0) {return null;}
	public java.lang.Object setCurrentParent(com.ibm.commons.swt.data.layouts.PropLayout2 a0) {return null;}
	public org.eclipse.swt.widgets.Label createLabel(java.lang.String a0, org.eclipse.swt.layout.GridData a1) {return null;}
	public org.eclipse.swt.widgets.Layout createChildLayout(int a0) {return null;}
	public org.eclipse.swt.layout.GridLayout createGroupBoxLayout(int a0) {return null;}
	public java.lang.Object setCurrentParent(org.eclipse.swt.widgets.Group a0) {return null;}
	public java.lang.Object getDefaultBackgroundColor() {return null;}
	public org.eclipse.swt.layout.GridData createGroupBoxGridData() {return null;}
	public org.eclipse.swt.layout.GridData createControlGDSmallWidth(int a0) {return null;}
	public java.lang.Object getControlSmallWidthHint() {return null;}
	public int getControlWidthHint() {return 0;}
	public org.eclipse.swt.layout.GridData createControlGDFill(int a0) {return null;}
	public org.eclipse.swt.layout.GridData createControlGDDefWidth(int a0) {return null;}
	protected int getNumRightColumns() {return 0;}
	public java.lang.Object resetControlListeners() {return null;}
	public org.eclipse.swt.layout.GridData createControlGDMultiLine(int a0, int a1, boolean a2) {return null;}
	public java.lang.Object getNumParentColumns() {return null;}
	protected boolean isFirstColumnUsed() {return false;}
	public java.lang.Object createColumnGridData() {return null;}
	public org.eclipse.swt.layout.GridData createSpanGD(int a0) {return null;}
	public org.eclipse.swt.layout.GridData createExtraIndentGD(int a0) {return null;}
	public int getExtraIndentAmt() {return 0;}
	protected java.lang.String getLabelToolTipText(java.lang.String a0) {return null;}
	public java.lang.Object addStateDependantChild(org.eclipse.swt.widgets.Button a0, com.ibm.commons.swt.data.controls.DCCompositeText a1, boolean a2) {return null;}
	public org.eclipse.swt.layout.GridData createControlGDBigWidth(int a0) {return null;}
	public java.lang.Object addStateDependantChild(com.ibm.commons.swt.data.controls.DCCheckbox a0, com.ibm.commons.swt.data.controls.DCCompositeCombo a1, boolean a2) {return null;}
	public java.lang.Object addStateDependantChild(com.ibm.commons.swt.data.controls.DCCheckbox a0, com.ibm.commons.swt.data.controls.DCCheckbox a1, boolean a2) {return null;}
	public java.lang.Object addStateDependantChild(com.ibm.commons.swt.data.controls.DCCheckbox a0, org.eclipse.swt.widgets.Label a1, boolean a2) {return null;}
	public java.lang.Object addStateDependantChild(com.ibm.commons.swt.data.controls.DCCheckbox a0, com.ibm.commons.swt.data.controls.DCRadioButton a1, boolean a2) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCombo createComboComputed(java.lang.String a0, com.ibm.designer.domino.xsp.api.util.ContentTypeLookup a1, java.lang.Object a2, boolean a3, boolean a4) {return null;}
	public java.lang.Object createCombo(java.lang.String a0, com.ibm.commons.iloader.node.lookups.api.StringLookup a1, org.eclipse.swt.layout.GridData a2, boolean a3) {return null;}
	public java.lang.Object createCombo(java.lang.String a0, com.ibm.commons.iloader.node.lookups.api.StringLookup a1, java.lang.Object a2, boolean a3, int a4) {return null;}
	public org.eclipse.swt.layout.GridData createFillGD(java.lang.Object a0) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCheckbox createDCCheckboxComputed(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.Object a3) {return null;}
	public com.ibm.commons.swt.data.controls.DCCheckbox createDCCheckBox(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, java.lang.Object a4) {return null;}
	public java.lang.Object createDCRadioButton(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.Object a3) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCheckbox createDCCheckboxComputed(java.lang.String a0, java.lang.String a1, java.lang.String a2, boolean a3, java.lang.String a4, org.eclipse.swt.layout.GridData a5) {return null;}
	public java.lang.Object createUnitsTextAndCombo(java.lang.String a0, java.lang.Object a1, org.eclipse.swt.layout.GridData a2, boolean a3, boolean a4, boolean a5, java.lang.String a6, java.lang.String a7, java.lang.String a8) {return null;}
	public java.lang.Object createColorButton(java.lang.String a0, java.lang.Object a1, java.lang.String a2, java.lang.String a3) {return null;}
	public java.lang.Object createToggleButton(java.lang.String a0, java.lang.Object a1, java.lang.Object a2, java.lang.String a3, java.lang.String a4, java.lang.String a5) {return null;}
	public java.lang.Object createResetButton(java.util.List a0, java.lang.Object a1, java.lang.String a2) {return null;}
	protected void createChildComposites() {}
	protected void createContents() {}
	public java.lang.Object onValueChanged(com.ibm.commons.iloader.node.DataNode a0, int a1, java.lang.Object a2, com.ibm.commons.iloader.node.IAttribute a3) {return null;}
	public java.lang.Object onValueChanged2(com.ibm.commons.iloader.node.DataNode a0, int a1, java.lang.Object a2, com.ibm.commons.iloader.node.IMember a3) {return null;}
	public java.lang.Object callDialog(com.ibm.commons.swt.data.editors.api.CompositeEditor a0, java.lang.String a1) {return null;}
	protected void initialize() {}
	protected void afterPanelCreation() {}
	protected void initLayout() {}
	public java.lang.Object setValue(java.lang.Object a0, java.lang.String a1, com.ibm.commons.iloader.node.DataChangeNotifier a2) {return null;}
	protected void createRightContents(org.eclipse.swt.widgets.Composite a0) {}
	protected void createLeftContents(org.eclipse.swt.widgets.Composite a0) {}
	protected boolean isSecondColumnUsed() {return false;}
	public com.ibm.commons.swt.data.controls.DCCompositeText createDCTextComputed(java.lang.String a0, org.eclipse.swt.layout.GridData a1) {return null;}
	public java.lang.Object createResetButton(java.util.List<java.lang.String> a0, java.lang.String a1, java.lang.Object a2, java.lang.String a3) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCombo createComboComputed(java.lang.String a0, com.ibm.designer.domino.ide.resources.util.DesignElementLookup a1, org.eclipse.swt.layout.GridData a2, boolean a3, boolean a4) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCombo createComboComputed(java.lang.String a0, com.ibm.designer.domino.xsp.api.util.ComputedFieldContentTypeLookup a1, org.eclipse.swt.layout.GridData a2, boolean a3, boolean a4) {return null;}
	public org.eclipse.swt.widgets.Label createLabel(java.lang.String a0, org.eclipse.swt.layout.GridData a1, java.lang.String a2) {return null;}
	public java.lang.Object createDCCheckboxComputed(java.lang.String a0, java.lang.String a1, java.lang.String a2, org.eclipse.swt.layout.GridData a3, java.lang.String a4) {return null;}
	public java.lang.Object createDCCheckBox(java.lang.String a0, java.lang.String a1, java.lang.Object a2, java.lang.String a3, org.eclipse.swt.layout.GridData a4, java.lang.String a5) {return null;}
	public com.ibm.commons.swt.data.controls.DCCompositeCombo createComboComputed(java.lang.String a0, com.ibm.commons.iloader.node.lookups.api.StringLookup a1, org.eclipse.swt.layout.GridData a2, boolean a3, boolean a4, java.lang.String a5) {return null;}
	public java.lang.Object addStateDependantChild(java.lang.Object a0, org.eclipse.swt.widgets.Label a1, boolean a2) {return null;}
	public java.lang.Object addStateDependantChild(java.lang.Object a0, com.ibm.commons.swt.data.controls.DCCompositeText a1, boolean a2) {return null;}
	public java.lang.Object addStateDependantChild(org.eclipse.swt.widgets.Button a0, java.lang.Object a1, boolean a2) {return null;}
	public java.lang.Object addStateDependantChild(com.ibm.commons.swt.data.controls.DCCheckbox a0, java.lang.Object a1, boolean a2) {return null;}
}
