/*
 * Selection handler for an element that accepts both the caret and whole-node selection and lets
 * the user go into its content. A click selects the node only when it lands on the element's own
 * frame, outside the band taken by its content pane.
 */
package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.etools.xve.selection.handlers.ElementSelectionHandler;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

public class DateTimeSelectionHandler extends ElementSelectionHandler {

	public DateTimeSelectionHandler(GraphicalEditPart part) {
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

    public boolean acceptCaret() {
        return true;
    }

    
    /* (non-Javadoc)
     * @see com.ibm.etools.xve.selection.handlers.ElementSelectionHandler#queryNodeSelection(org.eclipse.draw2d.geometry.Point)
     */
    
    public boolean queryNodeSelection(Point p) {
        // Edit parts that EditorUtils reports as orphans never take node selection.
        if(EditorUtils.isOrphan(getGraphicalEditPart()))
            return false;
        //no need for focus  here
        Point pCopy = p.getCopy();
        IFigure contentPane = getGraphicalEditPart().getContentPane();
        IFigure figure = getGraphicalEditPart().getFigure();

        
        // The same copy is first converted to the figure's coordinates for the client-area test,
        // then further to the content pane's coordinates for the band test.
        figure.translateToRelative(pCopy);
        if (!figure.getClientArea().contains(pCopy)) 
            return false;
        
        contentPane.translateToRelative(pCopy);
        Rectangle r = contentPane.getBounds().getCopy();
        // Widening the pane rectangle to the client-area width, starting at the pane's own x,
        // counts clicks right of the content as content clicks. With a client width of 200 and the
        // pane at x=10, the band spans x=10 to 209, so only points above, below or left of it
        // select the node.
        r.width = (figure.getClientArea().width);
        if (r.contains(pCopy)) return false;
        return true;
    }

	
}
