// Stand-in for the panel toolkit's customised SWT widgets: CustomLabel, with only the members the components plug-in calls.
package com.ibm.commons.swt.controls.custom;

public class CustomLabel extends org.eclipse.swt.widgets.Label {
	public CustomLabel(com.ibm.commons.swt.controls.custom.CustomComposite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public CustomLabel() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public CustomLabel(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public CustomLabel(org.eclipse.swt.widgets.Composite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	protected void checkSubclass() {}
}
