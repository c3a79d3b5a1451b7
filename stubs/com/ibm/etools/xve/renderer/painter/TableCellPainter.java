// Stand-in for the visual editor renderer's painters: a table cell's painter; what a cell shows beside its children is
// drawn in its client area.
package com.ibm.etools.xve.renderer.painter;

import org.eclipse.draw2d.Graphics;

import com.ibm.etools.xve.renderer.figures.IContainerFigure;
import com.ibm.etools.xve.renderer.figures.IElementFigure;

public class TableCellPainter implements Painter {
	public void paintFigure(IElementFigure figure, Graphics graphics) {
		if (figure instanceof IContainerFigure) paintClientAreaAdditional(graphics, (IContainerFigure) figure);
	}

	protected void paintClientAreaAdditional(Graphics graphics, IContainerFigure figure) {
	}
}
