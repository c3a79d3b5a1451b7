/*
 * Selection handler for repeat containers that always accepts the caret and reads the layout
 * fragments of the repeat's ElementFigure. The second OffsetBox among its optional fragments sets
 * the icon area whose right and bottom edges decide node selection. When the repeat is empty, the
 * third OffsetBox positions the caret. Caret searches that would otherwise stop are given offset 0
 * inside an empty repeat, so the caret can still enter it.
 */
package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.designer.domino.xsp.selection.handlers.SelectableContainerSelectionHandler;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.internal.figures.FlowUtilities;
import com.ibm.etools.xve.renderer.layout.box.LayoutBox;
import com.ibm.etools.xve.renderer.layout.box.OffsetBox;
import com.ibm.etools.xve.selection.EditPartLocation;
import com.ibm.etools.xve.selection.handlers.CaretSearch;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.graphics.FontMetrics;

public class RepeatSelectionHandler extends SelectableContainerSelectionHandler {

	public RepeatSelectionHandler(GraphicalEditPart part) {
		super(part);
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.etools.xve.selection.handlers.SelectionHandler#acceptCaret()
	 */public boolean acceptCaret() {
		return true;
	}
	
	
	
	 /* (non-Javadoc)
     * this code is very specific to a code in the figures layer.
     * @see com.ibm.etools.xve.selection.handlers.ElementSelectionHandler#getCaretRect(int)
     */
    public Rectangle getCaretRect(int pos) {
        
        // The custom caret applies only to an empty repeat whose figure is an ElementFigure with
        // more than two optional fragments. In every other case, or when no third OffsetBox is
        // found, the inherited caret rectangle is used.
        if(isEmpty()){
            IFigure fig = getGraphicalEditPart().getFigure();
            if(fig instanceof ElementFigure){
                ElementFigure elemFig = (ElementFigure)fig;
                List fragments = elemFig.getOptionalFragments();
                if(fragments!=null && fragments.size()>2){// if == 2 we keep default behaviour
                   Iterator e = fragments.iterator();
                   int cursor = 0;
                   // The cursor counts the OffsetBox fragments seen so far and other LayoutBox
                   // fragments are not counted. It reaches 3 exactly at the third OffsetBox, so
                   // that box is the one used below.
                   while(e.hasNext()){// We have to test all fragments
                       LayoutBox o = (LayoutBox)e.next();
                       if(o instanceof OffsetBox){
                           cursor++;
                       }
                       if(cursor == 3){
                           Rectangle rOff = o.getBounds().getCopy();
                           FontMetrics fm = FlowUtilities.getFontMetrics(elemFig.getFont());
                           // The caret is as tall as the font, or 10 pixels when no font metrics
                           // are available, and is aligned to the box's bottom. For a box at y=40
                           // with height 16 and a 12-pixel font, y becomes 44 and the caret spans
                           // 44 to 56. If the box is shorter than the font, the max keeps y at the
                           // box's top.
                           int h =  (fm == null)?10:fm.getHeight();             
                           // The caret is drawn as a 2-pixel-wide bar starting 3 pixels left of
                           // the box.
                           rOff.x = rOff.x -3;
                           rOff.y = rOff.y + Math.max(0, rOff.height-h);
                           rOff.width = 2;
                           rOff.height = h;
                           return rOff;
                       }
                   }
                }
            }
        }
        return super.getCaretRect(pos);
    }

    /* (non-Javadoc)
     * This code is very specific to the figure layer. We should think about how to simplify it.
     * @see com.ibm.etools.xve.selection.handlers.SelectionHandler#queryNodeSelection(org.eclipse.draw2d.geometry.Point)
     */
    public boolean queryNodeSelection(Point p) {
        // Both edges are 0 when the figure has no second OffsetBox, which turns the icon test off
        // and leaves the decision to the inherited check.
        int rightIcon = getRightSideOfRepeatIcon();
        int bottomIcon = getBottomSideOfRepeatIcon();
        if (rightIcon >0 && bottomIcon >0) 
        {
        	// 1) translate to relative.
        	Point p1 = p.getCopy();
        	// The copy is converted with the inherited translateToRelative before comparing it
        	// with the icon edges. With the icon's right edge at 30 and bottom at 18, a point at
        	// (12,9) selects the repeat, while (40,9) goes to the superclass.
        	translateToRelative(p1);
            if (p1.x < rightIcon && p1.y < bottomIcon) 
                return true;

        }
        
        return super.queryNodeSelection(p);
    }

    
    /**
     * Returns the right edge of the second OffsetBox among the optional fragments, counted as in
     * getCaretRect. Returns 0 when the figure is not an ElementFigure or has no such box.
     */
    private int getRightSideOfRepeatIcon() {
        IFigure fig = getGraphicalEditPart().getFigure();
        if(fig instanceof ElementFigure){
            ElementFigure elemFig = (ElementFigure)fig;
            List fragments = elemFig.getOptionalFragments();
            if(fragments!=null&& fragments.size()>0){
                Iterator e = fragments.iterator();
                int cursor = 0;
                while(e.hasNext()){
                    LayoutBox o = (LayoutBox)e.next();
                    if(o instanceof OffsetBox){
                        cursor++;
                    }
                    if(cursor == 2){
                        return o.getBounds().right();
                    }
                }
            }
        }
        return 0;
    }
    

    /**
     * Same walk over the fragments as getRightSideOfRepeatIcon, but returns the second OffsetBox's
     * bottom edge, or 0.
     */
    private int getBottomSideOfRepeatIcon() {
        
        IFigure fig = getGraphicalEditPart().getFigure();
        if(fig instanceof ElementFigure){
            ElementFigure elemFig = (ElementFigure)fig;
            List fragments = elemFig.getOptionalFragments();
            if(fragments!=null&& fragments.size()>0){
                Iterator e = fragments.iterator();
                int cursor = 0;
                while(e.hasNext()){
                    LayoutBox o = (LayoutBox)e.next();
                    if(o instanceof OffsetBox){
                        cursor++;
                    }
                    if(cursor == 2){
                        return o.getBounds().bottom();
                    }
                }
            }
        }
        return 0;
    }
    
    
    /**
     * When the inherited backward search finds nothing and the repeat is empty, offset 0 in this
     * edit part is returned, so the caret stops inside the repeat instead of having nowhere to go.
     */
    protected EditPartLocation searchBackward(CaretSearch search) {
        EditPartLocation foundLocation = super.searchBackward(search);    
        
        // if we cannot go backward and we are empty in the repeat
        if(foundLocation==null && isEmpty())
            return new EditPartLocation(getGraphicalEditPart(),0);
        return foundLocation;
    }

    /**
     * Forward counterpart of searchBackward with the same rule for an empty repeat.
     */
    protected EditPartLocation searchForward(CaretSearch search) {
        EditPartLocation foundLocation = super.searchForward(search);    
        
        // if we cannot go forward and we are empty in the repeat
        if(foundLocation==null && isEmpty())
            return new EditPartLocation(getGraphicalEditPart(),0);
        return foundLocation;
    }

}
