// Stand-in for the panel toolkit's customised SWT widgets: CustomTable, with only the members the components plug-in calls.
package com.ibm.commons.swt.controls.custom;

public class CustomTable extends org.eclipse.swt.widgets.Table {
	public CustomTable() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public CustomTable(org.eclipse.swt.widgets.Composite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public CustomTable(org.eclipse.swt.widgets.Group a0, int a1, java.lang.String a2) {super(a0, a1);}
	public CustomTable(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setRows(int a0) {return null;}
	protected void checkSubclass() {}
}
