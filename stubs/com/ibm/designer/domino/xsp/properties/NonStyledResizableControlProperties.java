// Stand-in for the page designer's page tools: NonStyledResizableControlProperties, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.properties;

public class NonStyledResizableControlProperties extends com.ibm.designer.domino.xsp.properties.ResizableControlProperties {
	public NonStyledResizableControlProperties() {}
	public java.lang.Object getViewer() {return null;}
	public com.ibm.designer.domino.xsp.editor.XSPEditorToolBarBaseAction getToolBarContribution() {return null;}
}
