// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.internal.model.util.commands;

public class DeleteCommand extends org.eclipse.gef.commands.Command {
	public DeleteCommand(java.util.List a0) {}
	public DeleteCommand() {}
}
