// Stand-in for the panel toolkit's customised SWT widgets: CustomTree, with only the members the components plug-in calls.
package com.ibm.commons.swt.controls.custom;

public class CustomTree extends org.eclipse.swt.widgets.Tree {
	public CustomTree(com.ibm.commons.swt.controls.custom.CustomComposite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public CustomTree() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public CustomTree(org.eclipse.swt.widgets.Composite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public CustomTree(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object expand(int a0) {return null;}
	protected void checkSubclass() {}
}
