// Stand-in for the visual editor renderer's painters: a line break, shown by its style's icon when it has one.
package com.ibm.etools.xve.renderer.painter;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Image;

import com.ibm.etools.xve.renderer.figures.IElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class LineBreakPainter implements Painter {
	public void paintFigure(IElementFigure figure, Graphics graphics) {
		Image icon = getIconImage(figure, figure.getStyle());
		if (icon != null && figure instanceof IFigure) graphics.drawImage(icon, ((IFigure) figure).getBounds().getTopLeft());
	}

	/** The icon of the style (slot 14). */
	protected Image getIconImage(IElementFigure figure, Style style) {
		return style == null ? null : style.getImage(14);
	}
}
