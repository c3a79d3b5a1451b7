// Stand-in for the page designer's page tools: ResizableControlProperties, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.properties;

public class ResizableControlProperties extends com.ibm.designer.domino.xsp.properties.DefaultControlProperties {
	public ResizableControlProperties() {}
	public com.ibm.designer.domino.xsp.editor.XSPEditorToolBarBaseAction getToolBarContribution() {return null;}
}
