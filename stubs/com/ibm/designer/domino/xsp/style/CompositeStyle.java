// Stand-in for the page designer's canvas style registry: CompositeStyle, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.style;

public class CompositeStyle extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl implements com.ibm.designer.domino.xsp.style.IXFStyle {
	public CompositeStyle() {}
	public java.lang.Object getControlStyle() {return null;}
	public java.lang.Object doUpdateBidi(org.w3c.dom.Element a0) {return null;}
	public java.lang.String getDisabledAttr() {return null;}
	protected org.eclipse.swt.graphics.Color getColorFromElement(int a0) {return null;}
}
