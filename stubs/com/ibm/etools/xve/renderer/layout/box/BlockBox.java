// Stand-in for the visual editor renderer's box layout: BlockBox, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.layout.box;

public class BlockBox extends com.ibm.etools.xve.renderer.layout.box.LayoutBox {
	public static java.lang.Object y;
	public BlockBox() {}
	public java.lang.Object getChildren() {return null;}
}
