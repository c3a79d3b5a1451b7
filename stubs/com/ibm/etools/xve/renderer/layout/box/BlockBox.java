// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.layout.box;

public class BlockBox extends com.ibm.etools.xve.renderer.layout.box.LayoutBox {
	public static java.lang.Object y;
	public BlockBox() {}
	public java.lang.Object getChildren() {return null;}
}
