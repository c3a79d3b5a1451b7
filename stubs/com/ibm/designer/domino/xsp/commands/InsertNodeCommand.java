// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.commands;

public class InsertNodeCommand extends com.ibm.designer.domino.xsp.commands.DefaultCommand {
	public InsertNodeCommand() {}
	public InsertNodeCommand(java.lang.String a0, org.w3c.dom.Node a1, org.w3c.dom.Element a2, java.lang.Object a3) {}
}
