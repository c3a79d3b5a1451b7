// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleImpl extends com.ibm.etools.xve.renderer.style.AbstractXMLStyle {
	public static java.lang.Object STRING_TEXT;
	public static java.lang.Object cssStyle;
	public HTMLStyleImpl() {}
	public java.lang.Object getStyleOwner() {return null;}
	public org.w3c.dom.Element getDomElement() {return null;}
	public int getType(int a0) {return 0;}
	public static class SimpleImageStyle {
		public SimpleImageStyle() {}
		public SimpleImageStyle(org.eclipse.swt.graphics.Image a0) {}
		public java.lang.Object init(java.lang.Object a0) {return null;}
	}
}
