package com.ibm.designer.ide.xsp.components.internal.panels.format;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;

public class BottomlessLineBorder extends LineBorder {
    
    @Override
    public void paint(IFigure figure, Graphics graphics, Insets insets) {
        super.paint(figure, graphics, insets);
        // Paint over the bottom line with the background color so the border is open at the bottom.
        graphics.setForegroundColor(figure.getBackgroundColor());
        // The line is inset by one pixel at each end so the side lines of the border stay whole.
        graphics.drawLine(tempRect.x + 1, tempRect.y + tempRect.height, tempRect.x + tempRect.width - 1, tempRect.y + tempRect.height);
    }

}
