// Stand-in for a class of the host page designer: only the members this plug-in calls.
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
