// Stand-in for the panel toolkit's data-bound SWT controls: DCCheckbox, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCCheckbox extends org.eclipse.swt.widgets.Button {
	public DCCheckbox() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public DCCheckbox(org.eclipse.swt.widgets.Group a0, int a1) {super(a0, a1);}
	public DCCheckbox(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setAttributeName(java.lang.String a0) {return null;}
	public java.lang.Object setDefaultValue(boolean a0) {return null;}
	public java.lang.Object setId(java.lang.String a0) {return null;}
	protected void checkSubclass() {}
}
