package com.ibm.designer.ide.xsp.components.layout;

import com.ibm.designer.ide.xsp.components.styles.XFStyleViewComputedValues;
import com.ibm.etools.xve.renderer.figures.IElementFigure;
import com.ibm.etools.xve.renderer.internal.figures.FlowUtilities;
import com.ibm.etools.xve.renderer.layout.box.LayoutBox;
import com.ibm.etools.xve.renderer.layout.box.LineBox;
import com.ibm.etools.xve.renderer.layout.box.OffsetBox;
import com.ibm.etools.xve.renderer.layout.html.TableCellLayout;
import com.ibm.etools.xve.renderer.style.CSSFont;
import com.ibm.etools.xve.renderer.style.Style;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;

/**
 * Lays out computed values as one padded box that stacks the custom text labels from top to
 * bottom.
 */
public class ViewComputedValuesLayout extends TableCellLayout {
    
    // following outerBox should be added to flow after the real thing
    private OffsetBox outerBox;
    // followingBox should be added at the same time into optionalFragments of IElementFigure
    private LayoutBox innerBox;
    // amount of padding around box
    private static final int HEIGHT_PADDING = 2;
    private static final int WIDTH_PADDING = 2;


    /**
     * Follows the same steps as the view column layout, but only labels take up space. When labels
     * are hidden or the list is empty, the box is just its padding, 4 by 4.
     */
    protected void layoutChildren() {
        super.layoutChildren();
        IElementFigure f = null;
        try {
            f = (IElementFigure) flowFigure;
        }
        catch (ClassCastException e) {
            f = null;
            return; 
        }
        Style style = f.getStyle();
        if (style == null) {
            return;
        }
        int topPad = HEIGHT_PADDING;
        int bottomPad = HEIGHT_PADDING;
        int leftPad = WIDTH_PADDING;
        int rightPad = WIDTH_PADDING;
        
        outerBox = new OffsetBox(); 
        outerBox.setOwner(f);
        innerBox = new LayoutBox();        
        innerBox.setOwner(f);
        
        // The provider picks this class only for XFStyleViewComputedValues styles, so this cast
        // holds for figures it selected.
        XFStyleViewComputedValues viewStyle = (XFStyleViewComputedValues) style;
        // Do the labels if needed
        List<String> texts = viewStyle.getCustomTextValues();
        // getCustomTextValues must not return null, because isEmpty is called on it without a
        // check.
        boolean showLabels = viewStyle.showLabels();
        if (!texts.isEmpty() && showLabels) {
            CSSFont cssFont = style.getCSSFont();
            Font font = null;
            if (cssFont == null) {
                // need to get a default font
                cssFont = style.getDefaultCSSFont();
            }
            // If neither the style nor the default gives a CSS font, this throws a
            // NullPointerException, which nothing here catches.
            font = cssFont.getDefaultSwtFont();
            if (font != null) {
                for (String label : texts) {
                    Dimension d = FlowUtilities.getStringExtents(label, font);
                    if (d != null) {
                        // We're doing this top to bottom, so increase the height
                        // but take the maximum width
                        innerBox.width = Math.max(innerBox.width,d.width);
                        // For example, labels measuring 30 by 12 and 50 by 12 give an inner box of
                        // 50 by 24.
                        innerBox.height += d.height;
                    }
                }
            }
        }

        outerBox.add(innerBox);
        
        // set margins and add to flow model
        outerBox.height += topPad + bottomPad;
        outerBox.width  += leftPad + rightPad;
        
        // If the padded box does not fit in what is left of the line, the line is ended so the box
        // starts a new one.
        LineBox currentLine = getCurrentLine();
        // TODO deal with width = null
        if (currentLine != null && 
                currentLine.getRemainingWidth() < outerBox.width) {
            // not enough room in current line,
            // so close it and create a new one
           endLine();
           currentLine = getCurrentLine();
        }

        // following boxes must be plugged in here so that they
        // will appear in the appropriate line for rendering.
        if (currentLine != null) {          
           // The box starts at the right end of the line's content. The inner box is moved in by
           // the padding.
           outerBox.x = currentLine.right();
           outerBox.y = currentLine.y;
           innerBox.x = outerBox.x + leftPad;
           innerBox.y = outerBox.y + topPad;
           innerBox.setBorder(15,false);
           
           // set the border of the box to 0
           outerBox.setBorder(15,false);
           this.addToCurrentLine(outerBox);
           blockBox.add(currentLine);
        }
    }

    
    
    /**
     * Adds the boxes to the optional fragments so they can be selected, as in the view column
     * layout.
     */
    protected void endBlock() {
        super.endBlock();
        if (outerBox != null && innerBox != null) {
            try {
                IElementFigure f = (IElementFigure)flowFigure;
                List frags = f.getOptionalFragments();
                // need boxes to be in optional fragments so can be selected for editing
                // by the user, but still have it contained in the box model going and coming
                // back from the source to CSS
                if (frags != null) {
                    frags.add(outerBox);
                    frags.add(innerBox);
                }
            } catch (ClassCastException e) {
                // need to work out how to escalate
                e.printStackTrace();
                // if not family then leave optionalFragments uninitialised
            } catch (NullPointerException e) {
                // if not family then leave optionalFragments uninitialised
                e.printStackTrace();
            }
        }
    }

}
