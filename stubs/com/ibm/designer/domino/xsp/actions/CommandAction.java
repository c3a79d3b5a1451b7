// Stand-in for the page designer's page tools: CommandAction, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.actions;

public class CommandAction extends org.eclipse.jface.action.Action {
	public CommandAction() {super();}
	public CommandAction(org.eclipse.gef.commands.CommandStack a0) {super();}
	public CommandAction(java.lang.String a0, org.eclipse.gef.commands.CommandStack a1) {super(a0);}
	public java.lang.Object setDesignerProject(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a0) {return null;}
	protected com.ibm.designer.domino.xsp.commands.DefaultCommand getCommand() {return null;}
}
