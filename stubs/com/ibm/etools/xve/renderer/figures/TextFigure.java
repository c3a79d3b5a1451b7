// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.figures;

public class TextFigure extends org.eclipse.draw2d.Figure {
	public TextFigure() {}
	public java.lang.Object setText(java.lang.String a0) {return null;}
	public java.lang.Object setStyle(com.ibm.etools.xve.renderer.style.XMLStyle a0) {return null;}
}
