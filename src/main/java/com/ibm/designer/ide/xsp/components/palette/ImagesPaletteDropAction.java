/*
 * An image drop with a preset url. The constructor reads the url and the editor from the params
 * map and takes the designer project from that editor. The tag is always image, in the namespace
 * that FormModelUtil supplies.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.Map;

import org.eclipse.ui.IEditorPart;

public class ImagesPaletteDropAction extends GraphicImageDropAction {
	
	public ImagesPaletteDropAction(String tagName, Map<?,?> params){
		super();
		// If the map has no url entry, url stays null, so run falls back to the image dialog.
		url = (String)params.get("url"); //$NON-NLS-1$
		setEditorPart((IEditorPart)params.get("editor")); //$NON-NLS-1$
		setDesignerProject((DesignerProject)EditorUtils.getDesignerProject(getEditorPart()));
	}
	
	public String getUri() {
		return FormModelUtil.getNamespaceUri();
	}

	public String getTagName() {
		return "image"; //$NON-NLS-1$
	}
}
