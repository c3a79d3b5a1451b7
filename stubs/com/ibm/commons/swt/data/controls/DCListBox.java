// Stand-in for the panel toolkit's data-bound SWT controls: DCListBox, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCListBox extends org.eclipse.swt.widgets.List {
	public DCListBox() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public DCListBox(org.eclipse.swt.widgets.Composite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public DCListBox(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setLookup(com.ibm.commons.iloader.node.lookups.api.ILookup a0) {return null;}
	public com.ibm.commons.iloader.node.DataNode getDataNode() {return null;}
	public java.lang.Object setAttributeName(java.lang.String a0) {return null;}
	public java.lang.String getValue() {return null;}
	protected void checkSubclass() {}
}
