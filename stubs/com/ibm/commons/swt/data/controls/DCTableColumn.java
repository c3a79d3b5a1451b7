// Stand-in for the panel toolkit's data-bound SWT controls: DCTableColumn, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCTableColumn extends org.eclipse.swt.widgets.TableColumn {
	public DCTableColumn(com.ibm.commons.swt.data.controls.DCTable a0, int a1) {super(a0, a1);}
	public DCTableColumn() {super((org.eclipse.swt.widgets.Table)null, 0);}
	public DCTableColumn(com.ibm.commons.swt.data.controls.DCTable a0, int a1, java.lang.String a2) {super(a0, a1);}
	public java.lang.Object setWidthUnit(int a0) {return null;}
	public java.lang.Object setColWidth(int a0) {return null;}
	public java.lang.Object setPropertyEditor(com.ibm.commons.swt.data.editors.StringEditor a0) {return null;}
	public java.lang.Object setEditable(boolean a0) {return null;}
	public java.lang.Object setLabelProvider(org.eclipse.jface.viewers.ColumnLabelProvider a0) {return null;}
	public java.lang.Object setAttributeName(java.lang.String a0) {return null;}
	public java.lang.Object setLabelProvider(org.eclipse.jface.viewers.ILabelProvider a0) {return null;}
	public java.lang.Object setPropertyEditor(com.ibm.designer.domino.xsp.internal.editors.NavRulesPagePickerEditor a0) {return null;}
	protected void checkSubclass() {}
}
