// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.actions;

public class XSPDeleteAction extends com.ibm.designer.domino.xsp.actions.DefaultAction {
	public XSPDeleteAction(org.eclipse.ui.IEditorPart a0) {super();}
	public XSPDeleteAction() {super();}
}
