// Stand-in for the page designer's page tools: XSPDeleteAction, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.actions;

public class XSPDeleteAction extends com.ibm.designer.domino.xsp.actions.DefaultAction {
	public XSPDeleteAction(org.eclipse.ui.IEditorPart a0) {super();}
	public XSPDeleteAction() {super();}
}
