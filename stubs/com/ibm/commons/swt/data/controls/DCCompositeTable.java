// Stand-in for the panel toolkit's data-bound SWT controls: DCCompositeTable, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCCompositeTable extends com.ibm.commons.swt.data.controls.DCCompositeEditor {
	public DCCompositeTable(org.eclipse.swt.widgets.Group a0, int a1, java.lang.Object a2, java.lang.String a3) {super(a0, a1);}
	public DCCompositeTable() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public DCCompositeTable(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setAttributeName(java.lang.String a0) {return null;}
}
