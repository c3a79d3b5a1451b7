// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.scripting;

public class LWPDScriptingPlugin {
	public static org.eclipse.swt.graphics.Image getImage(java.lang.String a0) {return null;}
}
