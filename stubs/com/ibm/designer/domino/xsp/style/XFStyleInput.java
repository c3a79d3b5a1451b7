// Stand-in for the page designer's canvas style registry: XFStyleInput, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.style;

public class XFStyleInput extends com.ibm.etools.xve.renderer.style.html.HTMLStyleINPUT {
	public static java.lang.Object size;
	public XFStyleInput() {}
	public java.lang.Object getDefaultSize() {return null;}
	public com.ibm.etools.xve.renderer.style.ImageObjectFactory getObjectFactory() {return null;}
	protected int doUpdateStyle(boolean a0) {return 0;}
	public java.lang.Object getRootStyle() {return null;}
	public java.lang.Object getParentStyle() {return null;}
	protected java.lang.String getTextFromElement(org.w3c.dom.Element a0) {return null;}
}
