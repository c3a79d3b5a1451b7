// Stand-in for the panel toolkit's customised SWT widgets: a table column, as wide as its width in characters (a plain
// width where none is given); the stand-in edits no cell in place.
package com.ibm.commons.swt.controls.custom;

public class CustomTableColumn extends org.eclipse.swt.widgets.TableColumn {
	public CustomTableColumn() {super((org.eclipse.swt.widgets.Table)null, 0);}
	public CustomTableColumn(com.ibm.commons.swt.controls.custom.CustomTable table, int style, java.lang.String id) {
		super(table, style);
		setWidth(120);
	}
	public java.lang.Object setWidthUnit(int a0) {return null;}
	public java.lang.Object setColWidth(int width) {
		setWidth(width * 8);
		return null;
	}
	public java.lang.Object setEditable(boolean a0) {return null;}
	protected void checkSubclass() {}
}
