/*
 * Selection handler for link elements that accepts the caret and whole-node selection and lets the
 * user go into the content. A click selects the whole link only when it falls in the figure's
 * client area but outside a band around the content pane.
 */
package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.etools.xve.selection.handlers.ElementSelectionHandler;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

public class LinkSelectionHandler extends ElementSelectionHandler {

	public LinkSelectionHandler(GraphicalEditPart part) {
		super(part);
	}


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
        // Orphan edit parts, as reported by EditorUtils, never take node selection.
        if(EditorUtils.isOrphan(getGraphicalEditPart()))
            return false;
        //no need for focus here

        Point pCopy = p.getCopy();
        Point pCopy2 = p.getCopy();// separate copy, made relative to the content pane
        IFigure contentPane = getGraphicalEditPart().getContentPane();
        IFigure figure = getGraphicalEditPart().getFigure();
        
        figure.translateToRelative(pCopy);
        // This second copy is converted straight from the incoming point to the content pane's
        // coordinates. The client-area test and the band test therefore each use their own
        // conversion of the same original point.
        contentPane.translateToRelative(pCopy2);
        if (!figure.getClientArea().contains(pCopy)) 
            return false;
        
        Rectangle r = contentPane.getBounds().getCopy();
        // The pane rectangle is stretched to the full client-area width from its own x. With a
        // width of 200 and the pane at x=10, points from x=10 to 209 on the pane's rows go to the
        // content, and the rest of the client area selects the link.
        r.width = (figure.getClientArea().width);
        if (r.contains(pCopy2)) return false;
        return true;
    }

	
}
