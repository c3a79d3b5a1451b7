// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.style;

public class XFStyleInlineBlock extends com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV {
	public XFStyleInlineBlock() {}
}
