// Stand-in for the page designer's canvas layouts: XFDefaultLayoutManagerClassProvider, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.layout;

public class XFDefaultLayoutManagerClassProvider extends com.ibm.etools.xve.renderer.layout.html.DefaultLayoutManagerClassProvider {
	public XFDefaultLayoutManagerClassProvider() {}
}
