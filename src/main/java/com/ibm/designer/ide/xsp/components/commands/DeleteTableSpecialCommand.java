package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.TableCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.selection.XMLNodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Deletes a run of rows (_rowsOrCols 1) or columns (_rowsOrCols 2) starting at the top-left
 * selected node; other values do nothing.
 */
public class DeleteTableSpecialCommand extends TableCommand {
    
    private int _numRowsOrCols = 0;
    private Node _topLeftSelectedNode = null;
    private int _rowsOrCols = 0;
    
    public DeleteTableSpecialCommand(String name, Node tableNode, EditPart parent, int numRowsOrCols, int rowsOrCols, Node topLeftSelectedNode) {
        super(name,tableNode,parent);
        _numRowsOrCols = numRowsOrCols;
        _topLeftSelectedNode = topLeftSelectedNode;
        _rowsOrCols = rowsOrCols;
    }
    
    protected void executeCommand() {
        if(_rowsOrCols == 1) {
            deleteRows();
        }
        else if(_rowsOrCols == 2) {
            deleteCols();
        }
    }
    
    /**
     * False for a null list, as deleteRows passes the result of getRowNodes, which can be null.
     */
    private boolean contains(ArrayList list, Node node) {
        for(int i=0; list != null && i<list.size(); i++) {
            Object o = list.get(i);
            if(o instanceof Node) {
                if(((Node)o).equals(node)) {
                    return(true);
                }
            }
        }
        return(false);
    }
    
    /**
     * Walks _numRowsOrCols rows down from the selected node. As a side effect _topLeftSelectedNode
     * ends on the row after the last collected one, or null at the table end, which deleteRows
     * later uses to place the selection.
     */
    private ArrayList<Node> getRowNodes() {
        ArrayList<Node> rows = new ArrayList<Node>();
        // from starting node, get _numRowsOrCols worth of rows (if possible)
        for(int i=0; i<_numRowsOrCols; i++) {
            if(_topLeftSelectedNode != null) {
                Node tableRow = null;
                if(TableModelUtils.isCell(_topLeftSelectedNode)) {
                    Node maybeTableRow = _topLeftSelectedNode.getParentNode();
                    if(TableModelUtils.isRow(maybeTableRow)) {
                        tableRow = maybeTableRow;
                    }
                }
                else if(TableModelUtils.isRow(_topLeftSelectedNode)) {
                    tableRow = _topLeftSelectedNode;
                }
                else {
                    // ?? probably a .gif or some other 'inline element' to remove
                    // so get its 'containing cell' and put that cells 'row' on the returnable list
                    Node maybeTableCell = _topLeftSelectedNode.getParentNode();
                    if(maybeTableCell != null && TableModelUtils.isCell(maybeTableCell)) {
                        Node maybeRow = maybeTableCell.getParentNode();
                        if(maybeRow != null && TableModelUtils.isRow(maybeRow)) {
                            tableRow = maybeRow;
                        }
                    }
                }
                // If the selected node maps to no row, no row is added and the field is not
                // advanced, so the remaining iterations find nothing either.
                if(tableRow != null) {
                    rows.add(tableRow);
                    _topLeftSelectedNode = getNextRow(tableRow);
                }
            }
        }
        if(rows.size() > 0) {
            return(rows);
        }
        return(null);
    }
    
    /**
     * Before rows are removed, shrinks the rowspan of cells whose span overlaps deleted rows and
     * moves spanning cells whose own row is being deleted into the first kept row at or after it.
     */
    private void moveAndAlterRowSpansAsNeccessary(ArrayList<Node> rows) {
        Node tableNode = getTableNode();
        if(tableNode != null) {
            NodeList tableRows = TableModelUtils.getRowsFromTable(tableNode);
            if(tableRows.getLength() > 0) {
                HashMap<Node,Integer> cellsRequiringRowSpanChanges = new HashMap<Node,Integer>();
                HashMap<Node,Node> cellsRequiringMoveTo = new HashMap<Node,Node>();
                // 'scan' the table looking for cells *not* in the
                // rows to remove that retain a row span *and* are part of the
                // rows being deleted
                for(int i=0; i<tableRows.getLength(); i++) {
                    Node maybeRow = tableRows.item(i);
                    if(maybeRow != null && TableModelUtils.isRow(maybeRow)) {
                        NodeList cells = getCells(maybeRow);
                        for(int j=0; j<cells.getLength(); j++) {
                            Node maybeCell = cells.item(j);
                            if(maybeCell != null && TableModelUtils.isCell(maybeCell)) {
                                int rowSpan = TableModelUtils.getRowSpan(maybeCell);
                                if(rowSpan > 1) {
                                    // how many cells in the ultimate row span will be removed?
                                    XMLNodeList nodeList = new XMLNodeList();
                                    // Counts the deleted rows among the cell's own row and the
                                    // rowspan-1 rows after it.
                                    if(contains(rows,maybeRow)) {
                                        nodeList.appendNode(maybeRow);
                                    }
                                    Node nextRow = maybeRow;
                                    for(int k=1; k<rowSpan; k++) {
                                        nextRow = getNextRow(nextRow);
                                        if(contains(rows,nextRow)) {
                                            nodeList.appendNode(nextRow);
                                        }
                                    }
                                    if(nodeList.getLength() > 0) {
                                        // this cell is a part of rows being removed
                                        int newRowSpan = 0;
                                        // Example: rowspan 3 with one deleted row gives 2; a span
                                        // whose rows are all deleted gives 0 and the cell is
                                        // dropped with them.
                                        newRowSpan = rowSpan - nodeList.getLength();
                                        // what happens to the header cells?
                                        // we must change them as to what is removed
                                        if(newRowSpan != 0) {
                                            if(newRowSpan > 1) {
                                                cellsRequiringRowSpanChanges.put(maybeCell,new Integer(newRowSpan));
                                            }
                                            else {
                                                cellsRequiringRowSpanChanges.put(maybeCell,new Integer(1));
                                            }
                                            // copy as much of the row span as possible
                                            // if the reference row (i.e. the selected row)
                                            // is a row being removed, then that row becomes 
                                            // the 'row after insertion reference'
                                            boolean referenceRowIsRowBeingDeleted = false;
                                            Node referenceRow = maybeRow;
                                            if(contains(rows,referenceRow)) {
                                                referenceRowIsRowBeingDeleted = true;
                                            }
                                            if(referenceRowIsRowBeingDeleted) {
                                                // try and find a 'suitable' row in table that is *after* the row being removed
                                                // get/scan the cells in that row (and in subsequent rows??)
                                                for(int k=i; k<tableRows.getLength(); k++) {
                                                    Node newRow = tableRows.item(k);
                                                    if(!contains(rows,newRow)) {
                                                        int colIndex = TableModelUtils.getColIndex(maybeCell,tableNode);
                                                        NodeList maybeCells = newRow.getChildNodes();
                                                        boolean referenceYet = false;
                                                        Node referenceCell = null;
                                                        for(int l=0; l<maybeCells.getLength(); l++) {
                                                            Node maybeCell2 = maybeCells.item(l);
                                                            if(TableModelUtils.isCell(maybeCell2)) {
                                                                referenceCell = maybeCell2;
                                                                int colIndex2 = TableModelUtils.getColIndex(maybeCell2,tableNode);
                                                                // The first cell with a larger column index becomes
                                                                // the insert-before point so column order is kept;
                                                                // otherwise the cell is appended to the row.
                                                                if(colIndex2 > colIndex) {
                                                                    referenceYet = true;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        if(referenceCell != null) {
                                                            if(referenceYet) {
                                                                cellsRequiringMoveTo.put(maybeCell,referenceCell);
                                                            }
                                                            else {
                                                                cellsRequiringMoveTo.put(maybeCell,newRow);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // for those 'header' cells that require a re-proportioning, 
                // set their 'row span' attribute to the ultimate row span value
                for(Object o : cellsRequiringRowSpanChanges.keySet()) {
                    if(o != null && o instanceof Node) {
                        Node maybeCell = (Node)o;
                        if(TableModelUtils.isCell(maybeCell)) {
                            // get a value (as an Integer) for the cell
                            Object val = cellsRequiringRowSpanChanges.get(o);
                            if(val != null) {
                                int newRowSpan = Integer.parseInt(val.toString());
                                if(newRowSpan > -1) {
                                    if(newRowSpan > 1) {
                                        FormModelUtil.setAttribute((Element)maybeCell,"rowspan",""+newRowSpan);
                                    }
                                    else if(newRowSpan == 1) {
                                        // this refreshes the row span to '1' (thereby 'removing' the rowspan attribute)
                                        FormModelUtil.setAttribute((Element)maybeCell,"rowspan",null);
                                    }
                                }
                            }
                        }
                    }
                }
                // 'move cell to a new parent row' for those cells that are to be 'moved'
                for(Node maybeCell : cellsRequiringMoveTo.keySet()) {
                    // get new row to append to
                    if(maybeCell != null && TableModelUtils.isCell(maybeCell)) {
                        Node objectToMoveTo = cellsRequiringMoveTo.get(maybeCell);
                        if(objectToMoveTo != null && TableModelUtils.isCell(objectToMoveTo)) {
                            Node parent = objectToMoveTo.getParentNode();
                            if(parent != null && TableModelUtils.isRow(parent)) {
                                // Moving the cell here keeps it from being removed along with its
                                // old row.
                                parent.insertBefore(maybeCell,objectToMoveTo);
                            }
                        }
                        else if(objectToMoveTo != null && TableModelUtils.isRow(objectToMoveTo)) {
                            objectToMoveTo.appendChild(maybeCell);
                        }
                    }
                }
            }
        }
    }
    
    private void deleteRows() {
        ArrayList<Node> rows = getRowNodes();
        // Span adjustment needs the rows still in the DOM, so it runs before any removal.
        moveAndAlterRowSpansAsNeccessary(rows);
        if(rows != null) {
            for(int i=0; i<rows.size(); i++) {
                Node row = rows.get(i);
                if(row != null) {
                    try {
                        getTableNode().removeChild(row);
                    }
                    catch(Exception ignore) {
                    }
                }
            }
        }
        if(isTableEmpty()) {
            Node parent = getTableNode().getParentNode();
            parent.removeChild(getTableNode());
            setNode(parent);
        }
        else if(_topLeftSelectedNode != null) {
            Node tempCell = getFirstCell(_topLeftSelectedNode);
            setNode(tempCell);
        }
        else {
            Node tempCell = getFirstCell(getLastRow());
            setNode(tempCell);
        }
    }
    
    /**
     * Removes _numRowsOrCols adjacent columns starting at the column of the selected cell, or of
     * the cell directly containing the selected element.
     */
    private void deleteCols() {
        // removing cols means removing _numRowsOrCols
        Node reference = null;
        if(!TableModelUtils.isCell(_topLeftSelectedNode)) {
            Node maybeParent = _topLeftSelectedNode.getParentNode();
            if(maybeParent != null && TableModelUtils.isCell(maybeParent)) {
                reference = maybeParent;
            }
        }
        else {
            reference = _topLeftSelectedNode;
        }
        // If the selected node is neither a cell nor directly inside one, reference stays null and
        // is passed on as is.
        int colIndex = TableModelUtils.getColIndex(reference,getTableNode());
        int[] colIndexes = new int[_numRowsOrCols]; // these are the columns we want to reference for this op.
        for(int i=0; i<_numRowsOrCols; i++) {
            if(i < colIndexes.length) {
                // Example: column 2 and three columns to delete give indexes 2, 3 and 4.
                colIndexes[i] = colIndex + i;
            }
        }
        LinkedHashMap cellsToDelete = new LinkedHashMap();
        LinkedHashMap cellsToModifyColSpanIn = new LinkedHashMap();
        NodeList tableChildren = getTableNode().getChildNodes();
        for(int i=0; i<tableChildren.getLength(); i++) {
            Node tableRow = tableChildren.item(i);
            if(TableModelUtils.isRow(tableRow)) {
                for(int j=0; j<colIndexes.length; j++) {
                    Node tableCell = TableModelUtils.getCellAtIndex(colIndexes[j],tableRow,getTableNode());
                    if(tableCell != null) {
                        int colSpan = TableModelUtils.getColSpan(tableCell);
                        boolean removeAsWell = true;
                        if(colSpan > 1) {
                            // this cell colspan may be deleteable (for this row) if the 
                            // following check turns out ok
                            // the check == "does the span contain any other columns we are not 
                            // wanting to remove?"
                            removeAsWell = true; // assume for now
                            // Counts how many columns of this spanning cell fall inside the
                            // deleted range; the variable counts removable columns despite its
                            // name.
                            int colIndexInt = TableModelUtils.getColIndex(tableCell,getTableNode());
                            int noNonRemoveableCols = 0;
                            for(int k=0; k<colSpan; k++) {
                                int idx = colIndexInt + k;
                                boolean foundIdx = false;
                                for(int l=0; l<colIndexes.length; l++) {
                                    if(colIndexes[l] == idx) {
                                        foundIdx = true;
                                        noNonRemoveableCols++; // these can be cleared (if needed)
                                    }
                                }
                                if(!foundIdx) {
                                    removeAsWell = false;
                                }
                            }
                            // A spanning cell that reaches beyond the deleted columns is kept and
                            // narrowed: colspan 3 with 2 deleted columns becomes 1, stored as null
                            // so the attribute is dropped.
                            if(!removeAsWell) {
                                // still delete this one (i.e. set col span attribute value) but not more
                                if((colSpan - noNonRemoveableCols) > 1) {
                                    cellsToModifyColSpanIn.put(tableCell,""+(colSpan-noNonRemoveableCols));
                                }
                                else {
                                    cellsToModifyColSpanIn.put(tableCell,null);
                                }
                            }
                        }
                        // tableCell can be 'cleared' in succession from this row (currently)
                        if(removeAsWell) {
                            // store references to the cell so we do not need to 'walk the dom again'
                            // to delete the cells when the time comes - these 'references' should remain
                            // 'valid'
                            cellsToDelete.put(tableCell,tableRow);
                        }
                    }
                }
            }
        }
        // remove those cells from rows
        for(Object o : cellsToDelete.keySet()) {
            Node cell = (Node)o;
            Node tableRow = (Node)cellsToDelete.get(o);
            if(cell != null && tableRow != null) {
                tableRow.removeChild(cell);
            }
        }
        for(Object o : cellsToModifyColSpanIn.keySet()) {
            Node cell = (Node)o;
            String colSpanVal = (String)cellsToModifyColSpanIn.get(o);
            // note: if colSpanVal == null then colspan will be removed
            FormModelUtil.setAttribute((Element)cell,"colspan",colSpanVal);
        }
        if(isTableEmpty()) {
            Node parent = getTableNode().getParentNode();
            // The selection is set to the parent before the table is detached from it.
            setNode(parent);
            parent.removeChild(getTableNode());
        }
        else {
            Node lastCell = getFirstCell(getLastRow());
            if(lastCell != null) {
                setNode(lastCell);
            }
            // Remaining column widths are redistributed after the delete.
            reProportionColumns();
        }
    }
    
}
