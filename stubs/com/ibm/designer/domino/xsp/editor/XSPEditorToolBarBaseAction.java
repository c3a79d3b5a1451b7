// Stand-in for the page designer's page editor: XSPEditorToolBarBaseAction, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editor;

public class XSPEditorToolBarBaseAction extends org.eclipse.jface.action.Action {
	public XSPEditorToolBarBaseAction() {super();}
	public XSPEditorToolBarBaseAction(java.lang.String a0, int a1) {super(a0);}
	public java.lang.Object fillToolbarMenu(org.w3c.dom.Node a0, java.util.List a1, java.lang.Object a2, org.eclipse.jface.action.MenuManager a3, org.eclipse.gef.commands.CommandStack a4, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a5) {return null;}
}
