// Stand-in for the visual editor renderer's box layout: LayoutBox, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.layout.box;

public class LayoutBox {
	public static java.lang.Object width;
	public static java.lang.Object height;
	public static java.lang.Object x;
	public static java.lang.Object y;
	public java.lang.Object setOwner(com.ibm.etools.xve.renderer.figures.IElementFigure a0) {return null;}
	public java.lang.Object setBorder(int a0, boolean a1) {return null;}
	public com.ibm.etools.xve.renderer.layout.box.LineBox getBounds() {return null;}
}
