// Stand-in for the visual editor renderer's box layout: OffsetBox, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.layout.box;

public class OffsetBox extends com.ibm.etools.xve.renderer.layout.box.LayoutBox {
	public static java.lang.Object height;
	public static java.lang.Object width;
	public static java.lang.Object x;
	public static java.lang.Object y;
	public OffsetBox() {}
	public java.lang.Object add(com.ibm.etools.xve.renderer.layout.box.LayoutBox a0) {return null;}
	public java.lang.Object getChildren() {return null;}
}
