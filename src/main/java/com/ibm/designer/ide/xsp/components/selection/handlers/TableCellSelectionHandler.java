package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.designer.domino.xsp.selection.handlers.SelectableContainerSelectionHandler;

import org.eclipse.gef.GraphicalEditPart;

/**
 * Prevent selection on Table cells - they should be impossible to select
 */
public class TableCellSelectionHandler extends SelectableContainerSelectionHandler {

    public TableCellSelectionHandler(GraphicalEditPart graphicalEditPart) {
        super(graphicalEditPart);
    }

    @Override
    public boolean acceptNodeSelection() {
        // Always refusing means a cell never becomes the selected node on its own, whatever the
        // container base class would allow.
        return false;
    }

}
