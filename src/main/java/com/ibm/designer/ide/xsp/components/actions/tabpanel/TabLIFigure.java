/*
 * Draws one tab as a figure holding a block child, which in turn holds an image figure and then a
 * text figure. setStyle passes a TabLIStyle's image and block sub-styles down to those children.
 * updateVisualStyle copies the style's element-110 text into the text figure before the base
 * update runs.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.TextFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class TabLIFigure extends ElementFigure {
    
    private ElementFigure span;
    private ElementFigure img;
    private TextFigure text;
        
    public TabLIFigure() {
        super();
        span = new ElementFigure();
        span.setOpaque(true);
        add(span, null, -1);
        
        img = new ElementFigure();
        img.setOpaque(true);
        span.add(img, null, -1);

        text = new TextFigure();
        text.setOpaque(false);
        span.add(text, null, -1);
    }

    public void updateVisualStyle() {
        Style style = getStyle();
        if(style!=null) {
            text.setText(style.getText(110));
            text.repaint();
        }

        super.updateVisualStyle();
    }

    public void setStyle(Style style) {
        super.setStyle(style);
        // Any other style type leaves img and span with the styles they already had.
        if (style instanceof TabLIStyle) {
            img.setStyle(((TabLIStyle) style).getImgStyle());
            span.setStyle(((TabLIStyle) style).getSpanStyle());
        }
    }
}
