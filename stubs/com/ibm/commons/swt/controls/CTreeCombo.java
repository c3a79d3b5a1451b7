// Stand-in for the panel toolkit's SWT helpers: CTreeCombo, with only the members the components plug-in calls.
package com.ibm.commons.swt.controls;

public class CTreeCombo extends org.eclipse.swt.widgets.Composite {
	public CTreeCombo() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public CTreeCombo(org.eclipse.swt.widgets.Composite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public CTreeCombo(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setPathSerializer(java.lang.Object a0) {return null;}
	public java.lang.Object setTreeContent(java.lang.Object a0) {return null;}
	public java.lang.Object setLabelProvider(java.lang.Object a0) {return null;}
	public java.lang.Object setTreeInput(java.lang.String a0) {return null;}
	public java.lang.String getText() {return null;}
	public org.eclipse.swt.widgets.Control getControl() {return this;}
	public java.lang.Object setText(java.lang.String a0) {return null;}
	public static interface IPathSerializer {
	}
}
