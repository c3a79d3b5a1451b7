// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.commands;

public class XSPPasteCommand extends com.ibm.designer.domino.xsp.commands.DefaultCommand {
	public XSPPasteCommand() {}
	public XSPPasteCommand(java.lang.String a0, java.lang.Object a1, org.w3c.dom.DocumentFragment a2) {}
}
