/*
 * Paints a computed field by drawing the style's image 0 centred in the figure's rectangle;
 * without an image nothing is drawn.
 */
package com.ibm.designer.ide.xsp.components.painter;

import com.ibm.designer.domino.xsp.painter.AbstractXFPainter;
import com.ibm.etools.xve.renderer.figures.IElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class ComputedFieldPainter extends AbstractXFPainter{
	
	protected void paintRectangle(Rectangle rectangle,
			IElementFigure figure, Style style, Graphics graphics) {
		Image image = style.getImage(0);
		if (image != null) {
			int height = image.getBounds().height;
			int width = image.getBounds().width;
			// Example: rectangle x 10 and width 100 with an image 16 wide gives 10 + 50 - 8 = 52;
			// the y value is centred the same way.
			graphics.drawImage(image, rectangle.x + rectangle.width/2 - width/2, rectangle.y+(rectangle.height/2) - height/2);
		}
	}
}
