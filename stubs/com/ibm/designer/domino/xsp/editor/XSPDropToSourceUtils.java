// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.editor;

public class XSPDropToSourceUtils {
	public static java.lang.Object isSourceEditorActive() {return null;}
	public static java.lang.Object setUpRangeAndGetTargetNode(com.ibm.etools.xve.selection.XMLSelectionMediator a0, org.eclipse.gef.GraphicalViewer a1) {return null;}
}
