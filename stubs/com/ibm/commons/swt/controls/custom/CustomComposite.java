// Stand-in for the panel toolkit's customised SWT widgets: CustomComposite, with only the members the components plug-in calls.
package com.ibm.commons.swt.controls.custom;

public class CustomComposite extends org.eclipse.swt.widgets.Composite {
	public CustomComposite(com.ibm.commons.swt.data.layouts.PropLayout2 a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public CustomComposite(org.eclipse.swt.widgets.Group a0, int a1, java.lang.String a2) {super(a0, a1);}
	public CustomComposite(org.eclipse.swt.widgets.Composite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public CustomComposite() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public CustomComposite(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
}
