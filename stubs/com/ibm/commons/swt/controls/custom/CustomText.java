// Stand-in for the panel toolkit's customised SWT widgets: CustomText, with only the members the components plug-in calls.
package com.ibm.commons.swt.controls.custom;

public class CustomText extends org.eclipse.swt.widgets.Text {
	public CustomText(com.ibm.commons.swt.controls.custom.CustomComposite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public CustomText(org.eclipse.swt.widgets.Group a0, int a1, java.lang.String a2) {super(a0, a1);}
	public CustomText(org.eclipse.swt.widgets.Composite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public CustomText() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public CustomText(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setCols(int a0) {return null;}
	public java.lang.Object getValidator() {return null;}
	public java.lang.Object setRows(int a0) {return null;}
	public java.lang.Object setValidator(com.ibm.commons.iloader.node.validators.StrictNumberValidator a0) {return null;}
	public java.lang.Object setValidator(com.ibm.commons.iloader.node.validators.UrlValidator a0) {return null;}
	protected void checkSubclass() {}
	public java.lang.Object setValidator(java.lang.Object a0) {return null;}
}
