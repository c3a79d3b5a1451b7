// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.style;

public class XFStyleInput extends com.ibm.etools.xve.renderer.style.html.HTMLStyleINPUT {
	public static java.lang.Object cssStyle;
	public static java.lang.Object size;
	public XFStyleInput() {}
	public java.lang.Object getDefaultSize() {return null;}
	public java.lang.Object getObjectFactory() {return null;}
}
