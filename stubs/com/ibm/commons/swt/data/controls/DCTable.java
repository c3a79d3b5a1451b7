// Stand-in for the panel toolkit's data-bound SWT controls: DCTable, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCTable extends org.eclipse.swt.widgets.Table {
	public DCTable(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public DCTable() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public DCTable(com.ibm.commons.swt.data.controls.DCPanel a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setNavigation(boolean a0) {return null;}
	public java.lang.Object setRows(int a0) {return null;}
	protected void checkSubclass() {}
}
