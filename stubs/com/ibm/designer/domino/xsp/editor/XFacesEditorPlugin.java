// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.editor;

public class XFacesEditorPlugin {
	public static java.lang.Object getImageDescriptor(java.lang.String a0) {return null;}
}
