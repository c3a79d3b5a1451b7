// Stand-in for the visual editor renderer's box layout: TableCellLayout, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.layout.html;

public class TableCellLayout {
	public static java.lang.Object flowFigure;
	public static java.lang.Object blockBox;
	public com.ibm.etools.xve.renderer.layout.box.LineBox getCurrentLine() {return null;}
	public java.lang.Object endLine() {return null;}
	protected void layoutChildren() {}
	public java.lang.Object addToCurrentLine(com.ibm.etools.xve.renderer.layout.box.OffsetBox a0) {return null;}
	protected void endBlock() {}
}
