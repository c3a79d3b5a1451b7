// Stand-in for the page designer's page tools: ChoosePageDialog, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class ChoosePageDialog extends org.eclipse.jface.dialogs.Dialog {
	public ChoosePageDialog() {super((org.eclipse.swt.widgets.Shell)null);}
	public ChoosePageDialog(org.eclipse.swt.widgets.Shell a0, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a1, org.eclipse.core.resources.IFile a2) {super((org.eclipse.swt.widgets.Shell)null);}
	public java.lang.Object getSelectedPageFilePath() {return null;}
}
