/*
 * Keeps the element filled on drop so that, after the base run, a fileDownload drop gets
 * displayLastModified set to false. Other tags keep the base defaults.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.w3c.dom.Element;

public class FileDownloadAndUploadDropAction extends XPagesPaletteDropActionDelegate {


	/**
	 * This holds the element most recently passed to fillDefaultProperties, and run reads it only
	 * after super.run() returns.
	 */
	private Element element = null;

	public FileDownloadAndUploadDropAction() {
		super();
	}


	protected void fillDefaultProperties(Element elem) {
		super.fillDefaultProperties(elem);
		this.element = elem;
		
	}


	public void run() {
		super.run();
		// The tag name is compared without regard to case.
		if (getTagName().equalsIgnoreCase("fileDownload")) {
			FormModelUtil.setAttribute(element, "displayLastModified", "false");			
		}
	}
}
