// Stand-in for the panel toolkit's customised SWT widgets: CustomTreeColumn, with only the members the components plug-in calls.
package com.ibm.commons.swt.controls.custom;

public class CustomTreeColumn extends org.eclipse.swt.widgets.TreeColumn {
	public CustomTreeColumn() {super((org.eclipse.swt.widgets.Tree)null, 0);}
	public CustomTreeColumn(com.ibm.commons.swt.controls.custom.CustomTree a0, int a1, java.lang.String a2) {super(a0, a1);}
	public java.lang.Object setWidthUnit(int a0) {return null;}
	public java.lang.Object setColWidth(int a0) {return null;}
	protected void checkSubclass() {}
}
