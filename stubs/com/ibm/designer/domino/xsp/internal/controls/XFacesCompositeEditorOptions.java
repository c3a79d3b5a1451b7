// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.internal.controls;

public class XFacesCompositeEditorOptions {
	public XFacesCompositeEditorOptions() {}
	public XFacesCompositeEditorOptions(java.lang.Object a0) {}
}
