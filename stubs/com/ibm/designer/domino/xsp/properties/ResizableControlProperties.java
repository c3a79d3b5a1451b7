// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.properties;

public class ResizableControlProperties extends com.ibm.designer.domino.xsp.properties.DefaultControlProperties {
	public ResizableControlProperties() {}
	public com.ibm.designer.domino.xsp.editor.XSPEditorToolBarBaseAction getToolBarContribution() {return null;}
}
