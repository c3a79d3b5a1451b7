// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.layout;

public class XFDefaultLayoutManagerClassProvider extends com.ibm.etools.xve.renderer.layout.html.DefaultLayoutManagerClassProvider {
	public XFDefaultLayoutManagerClassProvider() {}
}
