// Stand-in for the page designer's common dialogs and controls: ChooseImageDialog, with only the members the components plug-in calls.
package com.ibm.designer.domino.ui.controls.image;

public class ChooseImageDialog extends org.eclipse.jface.dialogs.Dialog {
	public ChooseImageDialog() {super((org.eclipse.swt.widgets.Shell)null);}
	/**
	 * Both arguments are ignored in this stub: the dialog gets no parent shell, unlike a JFace
	 * Dialog given one.
	 */
	public ChooseImageDialog(org.eclipse.swt.widgets.Shell a0, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a1) {super((org.eclipse.swt.widgets.Shell)null);}
	public java.lang.String getSelectedImageFilePath() {return null;}
}
