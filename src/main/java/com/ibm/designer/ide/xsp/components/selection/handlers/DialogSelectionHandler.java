/*
 * Selection handler for dialog elements that accepts the caret and whole-node selection and lets
 * the user go into the content. A click selects the dialog only when it falls inside the figure's
 * client area but outside a band around the content pane.
 */
package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.etools.xve.selection.handlers.ElementSelectionHandler;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

public class DialogSelectionHandler extends ElementSelectionHandler {

	public DialogSelectionHandler(GraphicalEditPart part) {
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
        // An edit part that EditorUtils reports as an orphan never takes node selection.
        if(EditorUtils.isOrphan(getGraphicalEditPart()))
            return false;
        //no need for focus  here
        Point pCopy = p.getCopy();
        IFigure contentPane = getGraphicalEditPart().getContentPane();
        IFigure figure = getGraphicalEditPart().getFigure();
        
        figure.translateToRelative(pCopy);
        if (!figure.getClientArea().contains(pCopy)) 
            return false;
        
        // The copy, already relative to the figure, is converted again to the content pane's
        // coordinates so it can be compared with the pane's bounds.
        contentPane.translateToRelative(pCopy);
        Rectangle r = contentPane.getBounds().getCopy();
        // The band is two pixels narrower than the client area. With a client width of 200 and the
        // pane at x=10, the band covers x=10 through 207, so clicks at x=208 or 209 on the pane's
        // rows still select the dialog.
        r.width = (figure.getClientArea().width-2);
        if (r.contains(pCopy)) return false;
        return true;
    }

	
}
