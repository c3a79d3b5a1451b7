// Stand-in for the panel toolkit's SWT helpers: LookupComboBox, with only the members the components plug-in calls.
package com.ibm.commons.swt.controls;

public class LookupComboBox extends org.eclipse.swt.widgets.Combo {
	public LookupComboBox() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public LookupComboBox(org.eclipse.swt.widgets.Composite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public LookupComboBox(org.eclipse.swt.widgets.Group a0, int a1, java.lang.String a2) {super(a0, a1);}
	public LookupComboBox(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setEditableLabels(boolean a0) {return null;}
	public java.lang.Object setFirstBlankLine(boolean a0) {return null;}
	public java.lang.Object setLookup(com.ibm.commons.iloader.node.lookups.api.StringLookup a0) {return null;}
	public java.lang.String getValue() {return null;}
	public java.lang.Object setValue(java.lang.Object a0) {return null;}
	protected void checkSubclass() {}
}
