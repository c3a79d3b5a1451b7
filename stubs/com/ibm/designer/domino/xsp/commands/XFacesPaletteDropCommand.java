// Stand-in for the page designer's DOM edit commands: XFacesPaletteDropCommand, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.commands;

public class XFacesPaletteDropCommand extends com.ibm.designer.domino.xsp.commands.DefaultCommand {
	public XFacesPaletteDropCommand() {}
	public XFacesPaletteDropCommand(org.w3c.dom.Element a0, com.ibm.etools.xve.selection.XMLSelectionMediator a1, org.eclipse.gef.GraphicalViewer a2) {}
}
