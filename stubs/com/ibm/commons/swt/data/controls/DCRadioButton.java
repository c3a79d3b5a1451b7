// Stand-in for the panel toolkit's data-bound SWT controls: DCRadioButton, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCRadioButton extends org.eclipse.swt.widgets.Button {
	public DCRadioButton() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public DCRadioButton(java.lang.Object a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)null, a1);}
	public DCRadioButton(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setDefaultValue(boolean a0) {return null;}
	public java.lang.Object setAttributeName(java.lang.String a0) {return null;}
	public java.lang.Object setCheckedValue(java.lang.String a0) {return null;}
	public java.lang.Object setId(java.lang.String a0) {return null;}
	protected void checkSubclass() {}
}
