// Stand-in for the page designer's canvas style registry: XFStyleLabel, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.style;

public class XFStyleLabel extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public XFStyleLabel() {}
	public java.lang.String getValueText() {return null;}
	public com.ibm.etools.xve.renderer.style.XMLStyle getParentStyle() {return null;}
	protected boolean isComputed() {return false;}
	protected int getTypeFromElement(int a0) {return 0;}
}
