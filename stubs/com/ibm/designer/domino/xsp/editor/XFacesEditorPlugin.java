// Stand-in for the page designer's page editor: XFacesEditorPlugin, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editor;

public class XFacesEditorPlugin {
	public static java.lang.Object getImageDescriptor(java.lang.String a0) {return null;}
}
