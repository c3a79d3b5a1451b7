// Stand-in for the panel toolkit's SWT helpers: LWPDMessageDialog, with only the members the components plug-in calls.
package com.ibm.commons.swt.dialog;

public class LWPDMessageDialog {
	public static java.lang.Object openError(org.eclipse.swt.widgets.Shell a0, java.lang.RuntimeException a1) {return null;}
	public static java.lang.Object openConfirm(org.eclipse.swt.widgets.Shell a0, java.lang.String a1, java.lang.String a2) {return null;}
	public static java.lang.Object openQuestion(org.eclipse.swt.widgets.Shell a0, java.lang.Object a1, java.lang.String a2) {return null;}
	public static java.lang.Object openInformation(org.eclipse.swt.widgets.Shell a0, java.lang.Object a1, java.lang.String a2) {return null;}
}
