// Stand-in for the visual editor renderer's painters: what draws a figure's content, after its background and border.
package com.ibm.etools.xve.renderer.painter;

public interface Painter {
	void paintFigure(com.ibm.etools.xve.renderer.figures.IElementFigure figure, org.eclipse.draw2d.Graphics graphics);
}
