// Stand-in for the page designer's page editor: XSPDropToSourceUtils, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editor;

public class XSPDropToSourceUtils {
	public static java.lang.Object isSourceEditorActive() {return null;}
	public static java.lang.Object setUpRangeAndGetTargetNode(com.ibm.etools.xve.selection.XMLSelectionMediator a0, org.eclipse.gef.GraphicalViewer a1) {return null;}
}
