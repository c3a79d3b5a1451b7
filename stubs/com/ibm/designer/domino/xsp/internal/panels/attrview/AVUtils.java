// Stand-in for the page designer's property-panel framework: AVUtils, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.panels.attrview;

public class AVUtils {
	public static com.ibm.designer.domino.xsp.internal.loaders.XFacesDOMLoader getXFacesDOMLoader(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a0) {return null;}
}
