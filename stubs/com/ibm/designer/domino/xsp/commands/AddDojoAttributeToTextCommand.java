// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.commands;

public class AddDojoAttributeToTextCommand extends com.ibm.designer.domino.xsp.commands.DefaultCommand {
	public AddDojoAttributeToTextCommand() {}
	public AddDojoAttributeToTextCommand(java.lang.String a0) {}
}
