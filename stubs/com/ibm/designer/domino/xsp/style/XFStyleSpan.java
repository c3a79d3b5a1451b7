// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.style;

public class XFStyleSpan extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public XFStyleSpan() {}
}
