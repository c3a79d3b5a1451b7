// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.editor;

public class XFacesMultiPageEditor {
	public com.ibm.commons.swt.data.dialog.SimpleDialog getXFacesEditor() {return null;}
}
