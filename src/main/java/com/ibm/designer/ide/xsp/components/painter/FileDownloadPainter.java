/*
 * Paints a file download control as one line of text from the style's text 110, inside a one-pixel
 * border. The text and border colours fall back to pool defaults when the style sets none. Runs of
 * spaces in the text are widened until it nearly fills the rectangle's width.
 */
package com.ibm.designer.ide.xsp.components.painter;

import com.ibm.designer.domino.xsp.painter.AbstractXFPainter;
import com.ibm.etools.xve.renderer.figures.IElementFigure;
import com.ibm.etools.xve.renderer.internal.figures.FlowUtilities;
import com.ibm.etools.xve.renderer.internal.style.ColorPool;
import com.ibm.etools.xve.renderer.style.Style;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class FileDownloadPainter extends AbstractXFPainter {

	protected void paintRectangle(Rectangle rectangle, IElementFigure figure, Style style, Graphics graphics) {
		graphics.pushState();
		ColorPool colorPool = ColorPool.getInstance();
		Color textColor  = style.getColor(10);
		if (textColor == null) {
			textColor = colorPool.getDefaultColor(0);
		}
		Color borderColor = style.getColor(12);
		if (borderColor == null) {
			borderColor = colorPool.getDefaultColor(5);
		}
		graphics.setForegroundColor(textColor);
		Font font = null;
		// getCSSFont may be null when the style sets no font.
		if (style.getCSSFont() != null) {
			font = style.getCSSFont().getDefaultSwtFont();
		}
		if (font != null) {
			graphics.setFont(font);
		}
		// The font is read back so that the measurement uses whichever font is active: the style's
		// font, or the one already set on the graphics.
		font = graphics.getFont();
		String s = style.getText(110);
		String shorten = "  ";
		Dimension d = FlowUtilities.getTextExtents(s, font);
		// widen the runs of spaces until the text fills the rectangle
		while (d.width + 4 < rectangle.width) {
			String pad = shorten + " ";
			String widened = s.replaceAll(shorten, pad);
			if (widened.equals(s)) {
				break;
			}
			s = widened;
		    d = FlowUtilities.getTextExtents(s, font);
		    shorten = pad;
		}

		// The 2-pixel inset on the left, together with the 4 pixels of slack in the loop test,
		// keeps the text inside the border.
		graphics.drawText(s, rectangle.x + 2, rectangle.y + 2);
		graphics.setForegroundColor(borderColor);
		graphics.drawRectangle(rectangle.x, rectangle.y, rectangle.width-1, rectangle.height-1);
		graphics.popState();
		colorPool.releaseColor(textColor);
		colorPool.releaseColor(borderColor);
	}
	
}
