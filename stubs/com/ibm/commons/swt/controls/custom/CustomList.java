// Stand-in for the panel toolkit's customised SWT widgets: CustomList, with only the members the components plug-in calls.
package com.ibm.commons.swt.controls.custom;

public class CustomList extends org.eclipse.swt.widgets.List {
	public CustomList(com.ibm.commons.swt.controls.custom.CustomComposite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public CustomList() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public CustomList(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setRows(int a0) {return null;}
	protected void checkSubclass() {}
}
