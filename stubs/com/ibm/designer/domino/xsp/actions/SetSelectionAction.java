// Stand-in for the page designer's page tools: SetSelectionAction, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.actions;

public class SetSelectionAction extends com.ibm.designer.domino.xsp.actions.DefaultAction {
	public SetSelectionAction() {super();}
	public SetSelectionAction(java.lang.String a0, org.w3c.dom.Node a1, org.eclipse.gef.commands.CommandStack a2) {super(a0);}
	public SetSelectionAction(java.lang.String a0, com.ibm.etools.xve.selection.XMLNodeList a1, org.eclipse.gef.commands.CommandStack a2) {super(a0);}
}
