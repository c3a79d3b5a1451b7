// Stand-in for the visual editor renderer's painters: LineBreakPainter, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.painter;

public class LineBreakPainter implements com.ibm.etools.xve.renderer.painter.Painter {
	protected org.eclipse.swt.graphics.Image getIconImage(com.ibm.etools.xve.renderer.figures.IElementFigure a0, com.ibm.etools.xve.renderer.style.Style a1) {return null;}
}
