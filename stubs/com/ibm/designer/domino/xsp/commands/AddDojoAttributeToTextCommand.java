// Stand-in for the page designer's DOM edit commands: AddDojoAttributeToTextCommand, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.commands;

public class AddDojoAttributeToTextCommand extends com.ibm.designer.domino.xsp.commands.DefaultCommand {
	public AddDojoAttributeToTextCommand() {}
	public AddDojoAttributeToTextCommand(java.lang.String a0) {}
}
