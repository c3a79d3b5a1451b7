// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.internal.dom;

public class SelectionElementImpl {
	public java.lang.Object getParentNode() {return null;}
	public java.lang.Object getSelectionChildren(boolean a0) {return null;}
}
