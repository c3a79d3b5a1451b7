// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.editor;

public class XSPEditorToolBarBaseAction extends org.eclipse.jface.action.Action {
	public XSPEditorToolBarBaseAction() {super();}
	public XSPEditorToolBarBaseAction(java.lang.String a0, int a1) {super(a0);}
}
