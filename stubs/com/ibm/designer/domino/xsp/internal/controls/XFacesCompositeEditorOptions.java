// Stand-in for the page designer's page tools: XFacesCompositeEditorOptions, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.controls;

public class XFacesCompositeEditorOptions {
	public XFacesCompositeEditorOptions() {}
	public XFacesCompositeEditorOptions(java.lang.Object a0) {}
}
