// Stand-in for the page designer's page editor: XFacesMultiPageEditor, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editor;

public class XFacesMultiPageEditor {
	public com.ibm.commons.swt.data.dialog.SimpleDialog getXFacesEditor() {return null;}
}
