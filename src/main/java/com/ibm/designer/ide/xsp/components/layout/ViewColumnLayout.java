package com.ibm.designer.ide.xsp.components.layout;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.xsp.components.styles.XFStyleAbstractViewColumn;
import com.ibm.designer.ide.xsp.components.styles.XFStyleViewColumn;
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
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Lays out a view column cell as one padded box sized to hold its sort icons, live name icon,
 * checkbox and text, placed on the current line after the normal cell layout.
 */
public class ViewColumnLayout extends TableCellLayout {
    
    // following outerBox should be added to flow after the real thing
    private OffsetBox outerBox;
    // followingBox should be added at the same time into optionalFragments of IElementFigure
    private LayoutBox innerBox;
    // amount of padding around box
    private static final int HEIGHT_PADDING = 2;
    private static final int WIDTH_PADDING = 2;

    public final static int CHECKBOX_WIDTH = 15;
    public final static int CHECKBOX_HEIGHT= 15;

    /**
     * Runs the inherited layout first, then appends the summary box. Returns with nothing added
     * when the figure is not an IElementFigure or has no style.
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
        
        // The layout provider picks this class only for XFStyleAbstractViewColumn styles, so this
        // cast holds for figures it selected.
        XFStyleAbstractViewColumn viewColumnStyle = (XFStyleAbstractViewColumn) style;
        
        // Do sorted images
        layoutImgSpace(f, style.getImage(XFStyleViewColumn.PROP_CATEGORY), innerBox);
        // Images sit side by side: each one adds its width plus one pixel, and the height becomes
        // the tallest so far.
        layoutImgSpace(f, style.getImage(0), innerBox);
        // Do the livename if desired
        if(viewColumnStyle instanceof XFStyleViewColumn 
           && ((XFStyleViewColumn)viewColumnStyle).isLiveName())
            layoutImgSpace(f, ((XFStyleViewColumn)viewColumnStyle).getLiveNameImg(), innerBox);
        
        // Do the checkbox if it exists
        if (viewColumnStyle.hasCheckbox()) {
            // The checkbox is a fixed 15 by 15 square, handled like an image but with no one pixel
            // gap.
            innerBox.width += CHECKBOX_WIDTH;
            innerBox.height = Math.max(innerBox.height,CHECKBOX_HEIGHT);
        }
        
        // Do the cell text
        String cellText = viewColumnStyle.getCellText();
        // Empty or null text adds no width, so a column with no content keeps only its icons.
        if (StringUtil.isNotEmpty(cellText)) {
            try {
                CSSFont cssFont = style.getCSSFont();
                Font font = null;
                if (cssFont == null) {
                    // need to get a default font
                    cssFont = style.getDefaultCSSFont();
                }
                // If the default font is also null, this throws, and the catch below stops the
                // text from being measured without aborting the rest of the layout.
                font = cssFont.getDefaultSwtFont();
                if (font != null) {
                    Dimension d = FlowUtilities.getStringExtents(cellText, font);
                    if (d != null) {
                        innerBox.width += d.width;
                        innerBox.height = Math.max(d.height,innerBox.height);
                    }
                }
            } catch (NullPointerException npe) {
                // npe actually causes render to bail out, so don't let that happen
                // hrm, should log this
            }
        }
        
        // Do the unsort image
        layoutImgSpace(f, style.getImage(901), innerBox);

        
        // Padding is added to the outer box after the inner box is added. For example, an inner
        // box 40 by 16 gives an outer box of 44 by 20, assuming add grows the outer box to hold
        // the inner one.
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
           // the left and top padding so the padding surrounds it.
           outerBox.x = currentLine.right();
           outerBox.y = currentLine.y;
           innerBox.x = outerBox.x + leftPad;
           innerBox.y = outerBox.y + topPad;
           innerBox.setBorder(15,false);
           
           // set the border of the box to 0
           outerBox.setBorder(15,false);
           // The line is added to the block again so the box is drawn inside it.
           this.addToCurrentLine(outerBox);
           blockBox.add(currentLine);
        }
    }

    /**
     * Modifies the passed in layoutbox's width and height to include the passed in image
     * 
     * @param f The figure
     * @param img Image to be added
     * @param lb Laybox to be enlarged
     */
    private void layoutImgSpace(IElementFigure f, Image img, LayoutBox lb) {
        // A null image adds neither width nor height.
        if (img != null) {
            Rectangle r = img.getBounds();
            lb.width += r.width + 1;
            lb.height = Math.max(r.height, lb.height);
        }
    }
    
    
    /**
     * After the block ends, both boxes are added to the figure's optional fragments so the user
     * can select them. This does nothing if layoutChildren returned before creating them.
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
                    // The outer box goes in before the inner one. Both fields keep their boxes, so
                    // each time the block ends the same boxes are added again.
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
