// Stand-in for the panel toolkit's customised SWT widgets: CustomTableColumn, with only the members the components plug-in calls.
package com.ibm.commons.swt.controls.custom;

public class CustomTableColumn extends org.eclipse.swt.widgets.TableColumn {
	public CustomTableColumn() {super((org.eclipse.swt.widgets.Table)null, 0);}
	public CustomTableColumn(com.ibm.commons.swt.controls.custom.CustomTable a0, int a1, java.lang.String a2) {super(a0, a1);}
	public java.lang.Object setWidthUnit(int a0) {return null;}
	public java.lang.Object setColWidth(int a0) {return null;}
	public java.lang.Object setEditable(boolean a0) {return null;}
	protected void checkSubclass() {}
}
