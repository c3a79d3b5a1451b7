// Stand-in for the page designer's page tools: SelectionElementImpl, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.dom;

public class SelectionElementImpl {
	public org.w3c.dom.Node getParentNode() {return null;}
	public java.util.List getSelectionChildren(boolean a0) {return null;}
}
