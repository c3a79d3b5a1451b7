// Stand-in for the visual editor renderer's box layout: LineBox, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.layout.box;

public class LineBox extends com.ibm.etools.xve.renderer.layout.box.LayoutBox {
	public static java.lang.Object y;
	public LineBox() {}
	public java.lang.Object getRemainingWidth() {return null;}
	public int right() {return 0;}
	public org.eclipse.draw2d.geometry.Rectangle getCopy() {return null;}
	public int bottom() {return 0;}
}
