// Stand-in for the page designer's page editor: XSPDropToSourceUtils, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editor;

public class XSPDropToSourceUtils {
	/** The stand-in editor has no source page, so a drop always goes to the canvas. */
	public static boolean isSourceEditorActive() {return false;}
	public static org.w3c.dom.Node setUpRangeAndGetTargetNode(com.ibm.etools.xve.selection.XMLSelectionMediator a0, org.eclipse.gef.GraphicalViewer a1) {return null;}
}
