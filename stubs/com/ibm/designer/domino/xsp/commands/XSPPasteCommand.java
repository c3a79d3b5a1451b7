// Stand-in for the page designer's DOM edit commands: XSPPasteCommand, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.commands;

public class XSPPasteCommand extends com.ibm.designer.domino.xsp.commands.DefaultCommand {
	public XSPPasteCommand() {}
	public XSPPasteCommand(java.lang.String a0, java.lang.Object a1, org.w3c.dom.DocumentFragment a2) {}
}
