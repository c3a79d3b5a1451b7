// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.commands;

public class XFacesPaletteDropCommand extends com.ibm.designer.domino.xsp.commands.DefaultCommand {
	public XFacesPaletteDropCommand() {}
	public XFacesPaletteDropCommand(org.w3c.dom.Element a0, com.ibm.etools.xve.selection.XMLSelectionMediator a1, org.eclipse.gef.GraphicalViewer a2) {}
}
