// Stand-in for the visual editor renderer's figures: TextFigure, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.figures;

public class TextFigure extends org.eclipse.draw2d.Figure {
	public TextFigure() {}
	public java.lang.Object setText(java.lang.String a0) {return null;}
	public java.lang.Object setStyle(com.ibm.etools.xve.renderer.style.XMLStyle a0) {return null;}
}
