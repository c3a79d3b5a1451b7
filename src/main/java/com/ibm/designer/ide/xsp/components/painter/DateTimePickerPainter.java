/*
 * Paints a date/time picker box: it fills the rectangle with a fixed pale colour and draws a
 * one-pixel border in the style's colour or a default grey. It then draws the style's image 14
 * near the right edge, or, when there is none, a separator line and a pair of drawn arrows.
 * paintRectangle sets up the colours and positions, and drawArrow draws one arrow at a given
 * offset and direction. Every colour is set inside a pushed graphics state, and the pool colours
 * created for the fill, the default border and the outer arrows are released after painting.
 */
package com.ibm.designer.ide.xsp.components.painter;

import com.ibm.designer.domino.xsp.painter.AbstractXFPainter;
import com.ibm.etools.xve.renderer.figures.IElementFigure;
import com.ibm.etools.xve.renderer.style.ColorPool;
import com.ibm.etools.xve.renderer.style.Style;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class DateTimePickerPainter extends AbstractXFPainter {

    /**
     * The icon and arrows are placed relative to rectangle.right() minus this value, so they sit
     * in a strip at the right edge.
     */
    private static final int ICON_PADDING = 19;
    private static final int FILL_COLOR_R = 236;
    private static final int FILL_COLOR_G = 233;
    private static final int FILL_COLOR_B = 216;
    /**
     * Grey level used for all three channels of the default border colour.
     */
    private static final int DEFAULT_BORDER_COLOR = 153;
    private static final int OUTER_ARROW_COLOR = 64;
    private static final int INNER_ARROW_COLOR = 0;
        
    protected boolean hasBorder() {
        return false;
    }
    
    protected void paintRectangle(Rectangle rectangle, IElementFigure figure, Style style, Graphics graphics) {
        
        Image icon = style.getImage(14);
        
        // fill the area, draw its border and then the icon (or arrows if there is no icon)
        ColorPool pool = ColorPool.getInstance();
        Color fillColor = pool.createColor(FILL_COLOR_R, FILL_COLOR_G, FILL_COLOR_B);
        // The pushed state keeps the colour changes below from reaching later painting; it is
        // popped before the pool colours are released.
        graphics.pushState();
        Color userColor = style.getColor(52);
        Color myColor = null;
        // A colour from the style overrides the default grey border; only the grey created from
        // the pool is released later, and the style's colour is not released.
        if (userColor != null) {
            graphics.setForegroundColor(userColor);
        } else {
            myColor = pool.createColor(DEFAULT_BORDER_COLOR, DEFAULT_BORDER_COLOR, DEFAULT_BORDER_COLOR);
            graphics.setForegroundColor(myColor);
        }
        graphics.setBackgroundColor(fillColor);
        graphics.fillRectangle(rectangle);
        // Drawing at width - 1 and height - 1 keeps the one-pixel outline inside the filled area.
        graphics.drawRectangle(rectangle.x, rectangle.y, rectangle.width -1, rectangle.height -1);
        if(icon != null) {
            // draw the user specified icon bitmap
            int h = icon.getBounds().height;
            // The icon's x is right - 19 + 3, 16 pixels in from the right edge, and its y is
            // centred vertically.
            graphics.drawImage(icon, rectangle.right() - ICON_PADDING + 3, rectangle.y + (rectangle.height/2) - h/2);  
        } else {
            // draw up and down arrows
            int height = rectangle.height/2 - 2; // height of the arrow figure
            int yMid = rectangle.y + rectangle.height/2 - 1; // y positon for center of horizontal line that separates the arrows
            graphics.drawLine(rectangle.x, yMid, rectangle.right(), yMid);
            Color outerArrowColor = pool.createColor(OUTER_ARROW_COLOR, OUTER_ARROW_COLOR, OUTER_ARROW_COLOR);
            Color innerArrowColor = pool.createColor(INNER_ARROW_COLOR, INNER_ARROW_COLOR, INNER_ARROW_COLOR);
            graphics.setForegroundColor(outerArrowColor);
            // With height 8, the first arrow's base is 6 pixels below the top and points up (dy
            // -1); the second's base is at 1 + 8 + 4 = 13 and points down.
            drawArrow(rectangle, 2 + height/2, -1, graphics, innerArrowColor, outerArrowColor);
            drawArrow(rectangle, 1 + height + height/2, 1, graphics, innerArrowColor, outerArrowColor);
            pool.releaseColor(outerArrowColor);
        }
        graphics.popState();
        // Only the default grey needs releasing, because it is the only border colour this method
        // created.
        if (myColor != null)
            pool.releaseColor(myColor);
        pool.releaseColor(fillColor);
    }
    
    /**
     * Draws the outline first: a horizontal base from right - 14 to right - 7 at rectangle.y + y,
     * and two sides running 3*dy pixels toward the tip. It then draws two short inner lines one
     * and two steps toward the tip. A dy of -1 points the arrow up, and 1 points it down.
     */
    private void drawArrow(Rectangle rectangle, int y, int dy, Graphics graphics, Color innerArrowColor, Color outerArrowColor) {
        graphics.setForegroundColor(outerArrowColor);
        int dim = 3*dy;
        graphics.drawLine(rectangle.right() - ICON_PADDING + 5, rectangle.y + y, rectangle.right() - ICON_PADDING + 12, rectangle.y + y);
        graphics.drawLine(rectangle.right() - ICON_PADDING + 5, rectangle.y + y, rectangle.right() - ICON_PADDING + 8, rectangle.y + y + dim);
        graphics.drawLine(rectangle.right() - ICON_PADDING + 12, rectangle.y + y, rectangle.right() - ICON_PADDING + 9, rectangle.y + y + dim);
        graphics.setForegroundColor(innerArrowColor);
        graphics.drawLine(rectangle.right() - ICON_PADDING + 7, rectangle.y + y + dy, rectangle.right() - ICON_PADDING + 10, rectangle.y + y + dy);
        graphics.drawLine(rectangle.right() - ICON_PADDING + 8, rectangle.y + y + dy + dy, rectangle.right() - ICON_PADDING + 9, rectangle.y + y + dy + dy);        
    }

}
