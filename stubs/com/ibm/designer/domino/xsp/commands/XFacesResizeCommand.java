// Stand-in for the page designer's DOM edit commands: XFacesResizeCommand, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.commands;

public class XFacesResizeCommand extends com.ibm.designer.domino.xsp.commands.DefaultCommand {
	public XFacesResizeCommand(org.eclipse.gef.requests.ChangeBoundsRequest a0) {}
	public XFacesResizeCommand() {}
	public java.lang.Object setWidth(com.ibm.commons.css.FormatBean a0, int a1, com.ibm.designer.domino.xsp.util.EditableFigureContext a2, com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties a3) {return null;}
	public java.lang.Object setHeight(com.ibm.commons.css.FormatBean a0, int a1, com.ibm.designer.domino.xsp.util.FigureContext a2, com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties a3) {return null;}
}
