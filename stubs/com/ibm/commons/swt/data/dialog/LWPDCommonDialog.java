// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.swt.data.dialog;

public class LWPDCommonDialog extends org.eclipse.jface.dialogs.TitleAreaDialog {
	public static java.lang.Object useEclipseDialog;
	public LWPDCommonDialog() {super((org.eclipse.swt.widgets.Shell)null);}
	public LWPDCommonDialog(org.eclipse.swt.widgets.Shell a0) {super(a0);}
	public java.lang.Object invalidateDialog(java.lang.Object a0) {return null;}
}
