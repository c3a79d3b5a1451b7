// Stand-in for the panel toolkit's data-bound SWT controls: DCCompositeCheckbox, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCCompositeCheckbox extends com.ibm.commons.swt.data.controls.DCCompositeEditor {
	public DCCompositeCheckbox(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setUncheckedValue(java.lang.String a0) {return null;}
	public java.lang.Object setDefaultValue(boolean a0) {return null;}
	public java.lang.Object setAttributeName(java.lang.String a0) {return null;}
	public java.lang.Object getEditor() {return null;}
	public java.lang.Object setValue(java.lang.String a0) {return null;}
	public java.lang.Object addValueChangedListener(com.ibm.commons.swt.data.editors.support.ValueChangedListener a0) {return null;}
}
