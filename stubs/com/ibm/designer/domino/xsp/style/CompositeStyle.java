// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.style;

public class CompositeStyle extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl implements com.ibm.designer.domino.xsp.style.IXFStyle {
	public static java.lang.Object cssStyle;
	public CompositeStyle() {}
	public java.lang.Object getControlStyle() {return null;}
	public java.lang.Object doUpdateBidi(org.w3c.dom.Element a0) {return null;}
	public java.lang.Object getDisabledAttr() {return null;}
}
