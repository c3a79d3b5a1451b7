// Stand-in for the page designer's script editor and published-object model: LWPDScriptingPlugin, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting;

public class LWPDScriptingPlugin {
	public static org.eclipse.swt.graphics.Image getImage(java.lang.String a0) {return null;}
}
