// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.internal.panels.attrview;

public class AVUtils {
	public static com.ibm.designer.domino.xsp.internal.loaders.XFacesDOMLoader getXFacesDOMLoader(com.ibm.designer.domino.ide.resources.extensions.DesignerProject a0) {return null;}
}
