// Stand-in for the page designer's application dialogs: OpenApplicationDialog, with only the members the components plug-in calls.
package com.ibm.designer.domino.application.dialogs.open;

public class OpenApplicationDialog extends org.eclipse.jface.dialogs.Dialog {
	public OpenApplicationDialog() {super((org.eclipse.swt.widgets.Shell)null);}
	public OpenApplicationDialog(org.eclipse.swt.widgets.Shell a0, int a1, java.lang.Object a2) {super((org.eclipse.swt.widgets.Shell)null);}
	/** The path of the application chosen; the stand-in lists none, so none is chosen. */
	public String getSelectedFilePath() {return null;}
}
