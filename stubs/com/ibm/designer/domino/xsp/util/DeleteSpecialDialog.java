// Stand-in for the page designer's page tools: DeleteSpecialDialog, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class DeleteSpecialDialog extends org.eclipse.jface.dialogs.Dialog {
	public DeleteSpecialDialog() {super((org.eclipse.swt.widgets.Shell)null);}
	public DeleteSpecialDialog(org.eclipse.swt.widgets.Shell a0, java.lang.String a1, org.w3c.dom.Node a2, int a3, int a4) {super((org.eclipse.swt.widgets.Shell)null);}
	public int getValue() {return 0;}
	public java.lang.Object getRowOrCol() {return null;}
}
