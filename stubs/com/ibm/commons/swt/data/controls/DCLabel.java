// Stand-in for the panel toolkit's data-bound SWT controls: DCLabel, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCLabel extends org.eclipse.swt.widgets.Label {
	public DCLabel() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public DCLabel(org.eclipse.swt.widgets.Composite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public DCLabel(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setAttributeName(java.lang.String a0) {return null;}
	protected void checkSubclass() {}
}
