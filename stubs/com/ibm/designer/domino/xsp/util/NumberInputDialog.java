// Stand-in for the page designer's page tools: NumberInputDialog, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class NumberInputDialog extends org.eclipse.jface.dialogs.Dialog {
	public NumberInputDialog() {super((org.eclipse.swt.widgets.Shell)null);}
	public NumberInputDialog(org.eclipse.swt.widgets.Shell a0, java.lang.String a1, java.lang.String a2, int a3) {super((org.eclipse.swt.widgets.Shell)null);}
	public NumberInputDialog(org.eclipse.swt.widgets.Shell a0, java.lang.String a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Shell)null);}
	public int getValue() {return 0;}
}
