/*
 * Selection handler for pager elements that accepts whole-node selection and lets the user go into
 * the content but refuses the caret. A click selects the pager only when it lands inside the
 * figure's client area and outside the content pane's band.
 */
package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.etools.xve.selection.handlers.ElementSelectionHandler;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

public class PagerSelectionHandler extends ElementSelectionHandler {

    public PagerSelectionHandler(GraphicalEditPart part) {
		super(part);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.etools.xve.selection.handlers.SelectionHandler#isInto()
	 */
	public boolean isInto() {
		return true;
	}

    public boolean acceptNodeSelection() 
    {
        return true;
    }

    public boolean acceptCaret() 
    {
    	return false;
    }

    
    /* (non-Javadoc)
     * @see com.ibm.etools.xve.selection.handlers.ElementSelectionHandler#queryNodeSelection(org.eclipse.draw2d.geometry.Point)
     */
    
    public boolean queryNodeSelection(Point p) {
        // Edit parts reported as orphans by EditorUtils return false before any geometry is
        // computed.
        if(EditorUtils.isOrphan(getGraphicalEditPart()))
            return false;
        //no need for focus  here
        Point pCopy = p.getCopy();
        IFigure contentPane = getGraphicalEditPart().getContentPane();
        IFigure figure = getGraphicalEditPart().getFigure();

        // The first conversion places the point in the figure's coordinates, and the later one
        // carries the same copy on into the content pane's coordinates.
        figure.translateToRelative(pCopy);
        if (!figure.getClientArea().contains(pCopy)) 
            return false;
        
        contentPane.translateToRelative(pCopy);
        Rectangle r = contentPane.getBounds().getCopy();
        // Widening to the client-area width means a click to the right of the pane's content still
        // goes to the content. For a width of 200 with the pane at x=10, the band spans x=10 to
        // 209, and points outside it select the pager.
        r.width = (figure.getClientArea().width);
        if (r.contains(pCopy)) return false;
        return true;
    }

}
