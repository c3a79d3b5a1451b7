// Stand-in for the page designer's DOM edit commands: InsertNodeCommand, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.commands;

public class InsertNodeCommand extends com.ibm.designer.domino.xsp.commands.DefaultCommand {
	public InsertNodeCommand() {}
	public InsertNodeCommand(java.lang.String a0, org.w3c.dom.Node a1, org.w3c.dom.Element a2, java.lang.Object a3) {}
}
