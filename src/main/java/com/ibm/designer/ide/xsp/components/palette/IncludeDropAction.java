/*
 * Inserts an include element. Every run opens a page chooser, and choosing OK stores the selected
 * page path, which fillDefaultProperties writes as the pageName attribute while the base run
 * inserts the element. Cancelling inserts nothing. The page name is cleared to empty afterwards.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.domino.xsp.util.ChoosePageDialog;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ui.IFileEditorInput;
import org.w3c.dom.Element;

public class IncludeDropAction extends XPagesPaletteDropActionDelegate {

	protected String pageName = null;
	
	public IncludeDropAction(){
		super();
	}
	
	protected void fillDefaultProperties(Element elem) {
		// A null pageName means the base defaults are used. Any non-null pageName is written as
		// the attribute instead.
		if(pageName == null){
			super.fillDefaultProperties(elem);
		}else{
			elem.setAttribute("pageName",pageName); //$NON-NLS-1$
		}
	}
	public void run() {
			IFile currentPage = null;
			// The current page is passed to the dialog only when the editor input is file-based;
			// otherwise the dialog gets null.
			if (getEditorPart().getEditorInput() instanceof IFileEditorInput) {
				currentPage = ((IFileEditorInput)getEditorPart().getEditorInput()).getFile();
			}
			ChoosePageDialog choosePageDialog = new ChoosePageDialog(getControl().getShell(), getDesignerProject(), currentPage);

			if (choosePageDialog.open() == Dialog.OK) {
				pageName = choosePageDialog.getSelectedPageFilePath();
				super.run();
				pageName = "";
			}
	}
}
