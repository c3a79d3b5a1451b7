// Stand-in for the page designer's page-model commands and helpers: DeleteCommand, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.model.util.commands;

public class DeleteCommand extends org.eclipse.gef.commands.Command {
	public DeleteCommand(java.util.List a0) {}
	public DeleteCommand() {}
}
