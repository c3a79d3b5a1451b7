// Stand-in for the page designer's page tools: SelectionElementImpl, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.dom;

public class SelectionElementImpl {
	public java.lang.Object getParentNode() {return null;}
	public java.lang.Object getSelectionChildren(boolean a0) {return null;}
}
