/*
 * Paints a rich text input by drawing the style's image 0 stretched over the rectangle, inset 5
 * pixels on every side; without an image nothing is drawn.
 */
package com.ibm.designer.ide.xsp.components.painter;

import com.ibm.designer.domino.xsp.painter.AbstractXFPainter;
import com.ibm.etools.xve.renderer.figures.IElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

public class InputRichTextPainter extends AbstractXFPainter {
	protected void paintRectangle(Rectangle rectangle, IElementFigure figure, Style style, Graphics graphics) {
		Image image = style.getImage(0);
		
		graphics.pushState();
		if (image!= null) {
			// With no rectangle, the image is drawn unscaled at a point built from its height and
			// width, in that order.
			if( rectangle == null) {
			    Point p = new Point(image.getImageData().height,image.getImageData().width);
				graphics.drawImage(image, p);
			}
			else{
			    ImageData data = image.getImageData();
				// Example: a rectangle at 10,10 sized 200x100 draws the whole image into 15,15 at
				// 190x90.
				graphics.drawImage(image, 0, 0, data.width, data.height,rectangle.x+5, rectangle.y+5, rectangle.width-10, rectangle.height-10);
			}
		}
		graphics.popState();
	}
}
