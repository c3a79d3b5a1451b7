package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.designer.domino.xsp.selection.handlers.SelectableContainerSelectionHandler;
import com.ibm.designer.domino.xsp.tools.AdditionalInfo;
import com.ibm.designer.domino.xsp.tools.TableMatrix;
import com.ibm.etools.xve.selection.EditPartLocation;
import com.ibm.etools.xve.selection.handlers.CaretSearch;

import org.eclipse.gef.GraphicalEditPart;

/**
 * Prevent selection on Table cells - they should be impossible to select
 */
public class XSPTableCellSelectionHandler extends SelectableContainerSelectionHandler {

    public XSPTableCellSelectionHandler(GraphicalEditPart graphicalEditPart) {
        super(graphicalEditPart);
    }

    @Override
    public boolean acceptNodeSelection() {
        return false;
    }

    /**
     * Prevent caret from searching into and through selected cells.
     */
    @Override
    protected EditPartLocation searchForward(CaretSearch search) {
        // Returning null stops the caret here rather than letting it walk into cell content while
        // a cell range is being extended.
        return isCellSelected(search) ? null : super.searchForward(search);
    }

    /**
     * Prevent caret from searching into and through selected cells
     */
    @Override
    protected EditPartLocation searchBackward(CaretSearch search) {
        return isCellSelected(search) ? null : super.searchBackward(search);
    }

    /**
     * Prevent caret from searching into and through selected cells
     */
    @Override
    protected EditPartLocation searchLineBelow(CaretSearch search) {
        return isCellSelected(search) ? null : super.searchLineBelow(search);
    }

    /**
     * Prevent caret from searching into and through selected cells
     */
    @Override
    protected EditPartLocation searchLineAbove(CaretSearch search) {
        return isCellSelected(search) ? null : super.searchLineAbove(search);
    }

    /**
     * Disallow browsing through selected cells
     * @param search CaretSearch
     * @return true if a cell selection is being extended and it belongs to the
     * table that contains this cell.
     */
    private boolean isCellSelected(CaretSearch search) {
        // Only applies while the selection is being extended; plain caret moves search normally.
        if (search.appendSelection()) {
            AdditionalInfo additionalInfo = (AdditionalInfo) search.getAdapter(AdditionalInfo.class);
            if (additionalInfo != null) {
                if (additionalInfo.isCellSelected()) {
                    // Identity compare against this cell's own table keeps a selection in an outer
                    // or nested table from blocking caret movement here.
                    return additionalInfo.table == TableMatrix.getTable(getGraphicalEditPart()); // Quickly reject cells from nested tables
                }
            }
        }
        return false;
    }

}
