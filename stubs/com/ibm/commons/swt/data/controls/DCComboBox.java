// Stand-in for the panel toolkit's data-bound SWT controls: DCComboBox, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCComboBox extends org.eclipse.swt.widgets.Combo {
	public DCComboBox(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setCols(int a0) {return null;}
	public java.lang.Object setLookup(com.ibm.commons.iloader.node.lookups.api.StringLookup a0) {return null;}
	public java.lang.Object setValue(java.lang.String a0) {return null;}
	public java.lang.String getValue() {return null;}
	public java.lang.Object setFirstLineTitle(java.lang.String a0) {return null;}
	protected void checkSubclass() {}
}
