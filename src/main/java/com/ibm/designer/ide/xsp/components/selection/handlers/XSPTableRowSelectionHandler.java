package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.editor.XSPDropToSourceUtils;
import com.ibm.designer.domino.xsp.selection.handlers.SelectableNoCaretContainerSelectionHandler;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.selection.EditPartLocation;
import com.ibm.etools.xve.selection.handlers.CaretSearch;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.w3c.dom.Node;

/**
 * Prevent selection on Table rows - they should be impossible to select
 */
public class XSPTableRowSelectionHandler extends SelectableNoCaretContainerSelectionHandler {

    public XSPTableRowSelectionHandler(GraphicalEditPart graphicalEditPart) {
    	super(graphicalEditPart); 
    }

    
    @Override
    public boolean acceptNodeSelection() {
        return false;
    }

    public EditPartLocation getNextLocation(CaretSearch search) {
    	// Type 1 is the only search type given special handling; every other search goes straight
    	// to the base class.
    	if(search.type == 1) {
    		if( XSPDropToSourceUtils.isSourceEditorActive()) {
	    		// If we are dnding and Ctrl+Home, then the caret is positioned on this "row"
	    		// which has no caret text area. We need to move the caret to the table.
	    		search.setLocation( new EditPartLocation(getTableEditPart(),0) );
    		}
		}
    	return super.getNextLocation(search);
    }
    
    /**
     * Returns the parent only when its DOM node is a table tag in the form namespace; otherwise
     * null.
     */
    private EditPart getTableEditPart() {
       	EditPart part = getGraphicalEditPart();
    	if( null != part ) {
    		EditPart tablePart = part.getParent();
    		if( null != tablePart ) {
    			Node node = EditorUtils.getNodeForEditPart(tablePart);
    			if( null != node && FormModelUtil.isTag( node, "table", FormModelUtil.getNamespaceUri() ) ) { //$NON-NLS-1$
    				return tablePart;
    			}
    		}
    	}
    	return null;
    }
}
