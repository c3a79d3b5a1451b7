// Stand-in for the page designer's canvas painters: a control drawn in the rectangle of its figure, inside its border
// when it has one.
package com.ibm.designer.domino.xsp.painter;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

import com.ibm.etools.xve.renderer.figures.IElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class AbstractXFPainter implements com.ibm.etools.xve.renderer.painter.Painter {
	public void paintFigure(IElementFigure figure, Graphics graphics) {
		if (!(figure instanceof IFigure)) return;
		IFigure f = (IFigure) figure;
		Rectangle r = hasBorder() ? f.getClientArea().getCopy() : f.getBounds().getCopy();
		paintRectangle(r, figure, figure.getStyle(), graphics);
	}

	protected boolean hasBorder() {
		return true;
	}

	protected void paintRectangle(Rectangle rectangle, IElementFigure figure, Style style, Graphics graphics) {
	}
}
