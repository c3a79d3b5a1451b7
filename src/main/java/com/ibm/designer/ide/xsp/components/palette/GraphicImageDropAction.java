/*
 * Inserts an image and writes a url attribute on it. When no url is preset, the user chooses an
 * image file in a dialog, and cancelling it inserts nothing.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.controls.image.ChooseImageDialog;
import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;

import org.eclipse.jface.dialogs.Dialog;
import org.w3c.dom.Element;

public class GraphicImageDropAction extends XPagesPaletteDropActionDelegate {

	protected String url = null;
	
	public GraphicImageDropAction(){
		super();
	}
	
	protected void fillDefaultProperties(Element elem) {
		// A null url means the base defaults are used. Any non-null url, even an empty one, is
		// written as the url attribute instead.
		if(url == null){
			super.fillDefaultProperties(elem);
		}else{
			elem.setAttribute("url",url); //$NON-NLS-1$
		}
	}

	public void run() {
		if(url == null || url.equals("")){
			ChooseImageDialog chooseImageDialog = new ChooseImageDialog(getControl().getShell(),
					(IDominoDesignerProject)getDesignerProject());
			if (chooseImageDialog.open() == Dialog.OK) {
				url = chooseImageDialog.getSelectedImageFilePath();
				super.run();
				// Resetting url to empty rather than null makes the next run open the dialog
				// again.
				url = "";
			}
		}else{
			super.run();
		}
	}
	

}
