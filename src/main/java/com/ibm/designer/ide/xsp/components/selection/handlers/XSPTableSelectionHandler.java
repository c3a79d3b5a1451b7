package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.designer.domino.xsp.editor.XSPDropToSourceUtils;
import com.ibm.designer.domino.xsp.tools.AdditionalInfo;
import com.ibm.designer.domino.xsp.tools.TableMatrix;
import com.ibm.etools.xve.selection.EditPartLocation;
import com.ibm.etools.xve.selection.handlers.CaretSearch;
import com.ibm.etools.xve.selection.handlers.TableSelectionHandler;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Resolve table selection when cells are selected:
 * - Make TABLE field selectable (it is NOT CaretArea)
 * - If a table cell is used to extend selection, then use the adjacent cell
 */
public class XSPTableSelectionHandler extends TableSelectionHandler {

    public XSPTableSelectionHandler(GraphicalEditPart editPart) {
        super(editPart);
    }

    public boolean acceptNodeSelection() {
        // Unlike rows and cells, the table itself can always be selected as a node.
        return true;
    }

    /**
     * When a cell selection in this table is being extended, move the caret
     * to the cell right of the end cell.
     */
    @Override
    protected EditPartLocation searchForward(CaretSearch search) {
        // The table moves the caret by whole cells only for a continuous extension of a cell
        // selection in this very table; otherwise the base search runs.
        if (search.appendSelection() && search.isContinuous()) {
            AdditionalInfo info = getAdditionalInfo(search);
            if (info != null && info.isCellSelected() && info.table == getGraphicalEditPart()) {
                EditPart cellInRow = info.getEndCell();
                TableMatrix matrix = new TableMatrix(info.table);
                // Movement is worked out on the grid of the end cell, so spanned cells map to
                // their top-left position.
                int index = matrix.getIndex(cellInRow);
                int column = matrix.getColumn(index);
                // Stepping by the column span skips the cells this cell covers, e.g. an end cell
                // at column 2 with colspan 3 moves to column 5 of the same row.
                cellInRow = matrix.getCell(matrix.getRow(index), column + TableMatrix.getColSpan(cellInRow));
                search.setStopSearch(true);  // Make caret stop on found location, don't keep moving further 
                // A null cell means the edge of the table was reached, and the caret stays where
                // it is because the search was already told to stop.
                return (cellInRow != null) ? new EditPartLocation(cellInRow, -1) : null;
            }
        }
        return super.searchForward(search);
    }
    
    /**
     * When a cell selection in this table is being extended, move the caret
     * to the cell left of the end cell.
     */
    @Override
    protected EditPartLocation searchBackward(CaretSearch search) {
        if (search.appendSelection() && search.isContinuous()) {
            AdditionalInfo info = getAdditionalInfo(search);
            if (info != null && info.isCellSelected() && info.table == getGraphicalEditPart()) {
                EditPart cellInRow = info.getEndCell();
                TableMatrix matrix = new TableMatrix(info.table);
                int index = matrix.getIndex(cellInRow);
                int column = matrix.getColumn(index);
                // Moving left needs no span: one step back from the cell's first column reaches
                // the neighbouring cell.
                cellInRow = matrix.getCell(matrix.getRow(index), column - 1);
                search.setStopSearch(true);  // Make caret stop on found location, don't keep moving further 
                return (cellInRow != null) ? new EditPartLocation(cellInRow, -1) : null;
            }
        }
        return super.searchBackward(search);
    }
    
    /**
     * When a cell selection in this table is being extended, move the caret
     * to the cell below the end cell.
     */
    @Override
    protected EditPartLocation searchLineBelow(CaretSearch search) {
        if (search.appendSelection() && search.isContinuous()) {
            AdditionalInfo info = getAdditionalInfo(search);
            if (info != null && info.isCellSelected() && info.table == getGraphicalEditPart()) {
                EditPart cellInColumn = info.getEndCell();
                TableMatrix matrix = new TableMatrix(info.table);
                int index = matrix.getIndex(cellInColumn);
                int column = matrix.getColumn(index);
                // Adding the row span skips the rows the cell covers, e.g. row 1 with rowspan 2
                // moves to row 3.
                cellInColumn = matrix.getCell(matrix.getRow(index) + TableMatrix.getRowSpan(cellInColumn), column);
                search.setStopSearch(true);  // Make caret stop on found location, don't keep moving further 
                return (cellInColumn != null) ? new EditPartLocation(cellInColumn, -1) : null;
            }
        }
        return super.searchLineBelow(search);
    }
    
    /**
     * When a cell selection in this table is being extended, move the caret
     * to the cell above the end cell.
     */
    @Override
    protected EditPartLocation searchLineAbove(CaretSearch search) {
        if (search.appendSelection() && search.isContinuous()) {
            AdditionalInfo info = getAdditionalInfo(search);
            if (info != null && info.isCellSelected() && info.table == getGraphicalEditPart()) {
                EditPart cellInColumn = info.getEndCell();
                TableMatrix matrix = new TableMatrix(info.table);
                int index = matrix.getIndex(cellInColumn);
                int column = matrix.getColumn(index);
                // Row minus one is the row just above the cell's top edge; past the first row
                // getCell presumably yields null and the caret stays put.
                cellInColumn = matrix.getCell(matrix.getRow(index) - 1, column);
                search.setStopSearch(true);  // Make caret stop on found location, don't keep moving further 
                return (cellInColumn != null) ? new EditPartLocation(cellInColumn, -1) : null;
            }
        }
        return super.searchLineAbove(search);
    }

    /**
     * @return an AdditionalInfo adapter of the currently used CaretSearch, or null if there is none.
     */
    private AdditionalInfo getAdditionalInfo(CaretSearch search) {
        return (AdditionalInfo) search.getAdapter(AdditionalInfo.class);
    }
    
    public EditPartLocation getNextLocation(CaretSearch search) {
    	if( search.type == 1 ) {
    		// Same handling as in XSPTableRowSelectionHandler
    		if( XSPDropToSourceUtils.isSourceEditorActive() ) {
    			// Keeps the edit part of the current location and resets the offset to 0, so
    			// type-1 searches in the source-editor drop case start at the beginning of that
    			// part.
    			EditPartLocation location = search.getLocation();
    			
    			if( null != location ) {
		    		EditPart part = location.editPart;
		    		
		    		if( part != null ) {
		    			search.setLocation( new EditPartLocation(part,0) );
		    		}
    			}
    		}
    	}
    	
    	return super.getNextLocation(search);
    }    
}
