// Stand-in for the panel toolkit's data-bound SWT controls: DCCommandButton, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCCommandButton extends org.eclipse.swt.widgets.Button {
	public DCCommandButton(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public DCCommandButton() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public DCCommandButton(com.ibm.commons.swt.data.controls.DCPanel a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setId(java.lang.String a0) {return null;}
	public java.lang.Object setActionType(int a0) {return null;}
	public java.lang.Object setFactory(java.lang.Object a0) {return null;}
	protected void checkSubclass() {}
	public static class Factory {
	}
}
