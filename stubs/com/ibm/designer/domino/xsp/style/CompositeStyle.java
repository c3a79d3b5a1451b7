// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.style;

public class CompositeStyle extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl implements com.ibm.designer.domino.xsp.style.IXFStyle {
	public CompositeStyle() {}
	public java.lang.Object getControlStyle() {return null;}
	public java.lang.Object doUpdateBidi(org.w3c.dom.Element a0) {return null;}
	public java.lang.String getDisabledAttr() {return null;}
	protected org.eclipse.swt.graphics.Color getColorFromElement(int a0) {return null;}
}
