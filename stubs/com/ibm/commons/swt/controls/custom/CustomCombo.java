// Stand-in for the panel toolkit's customised SWT widgets: CustomCombo, with only the members the components plug-in calls.
package com.ibm.commons.swt.controls.custom;

public class CustomCombo extends org.eclipse.swt.widgets.Combo {
	public CustomCombo() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public CustomCombo(org.eclipse.swt.widgets.Composite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public CustomCombo(org.eclipse.swt.widgets.Group a0, int a1, java.lang.String a2) {super(a0, a1);}
	public CustomCombo(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	protected void checkSubclass() {}
}
