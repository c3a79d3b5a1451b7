// Stand-in for the visual editor renderer's figures: makes the figure of an edit part.
package com.ibm.etools.xve.renderer.figures;

public interface FigureFactory {
	org.eclipse.draw2d.IFigure createFigure(org.eclipse.gef.EditPart part);
}
