/*
 * Deletes the table rows touched by a selection of edit parts while keeping cells that span into
 * surviving rows intact. executeCommand maps the selected edit parts to DOM nodes (getNodes) and
 * widens those nodes to the rows they touch (getRowNodes). It then rewrites row spans and moves
 * spanning cells out of doomed rows (moveAndAlterRowSpansAsNeccessary), and only after that
 * removes the rows. The row list passed between these steps is null rather than empty when nothing
 * was found. After removal the command's node becomes the table's parent if no rows remain, or the
 * first cell of the last row otherwise.
 */
package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.commands.TableCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.selection.XMLNodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeleteSelectedRowsCommand extends TableCommand {
    
    private int _numRows = 0;
    /**
     * Selection list from the constructor; getNodes calls size() on it during execute, so it must
     * not be null.
     */
    private List _selectedEditParts = null;
    
    /**
     * Hands name, table node and parent EditPart to TableCommand and keeps the selection; nothing
     * is resolved into nodes or rows until executeCommand runs.
     */
    public DeleteSelectedRowsCommand(String name, Node tableNode, EditPart parent, List editParts) {
        super(name,tableNode,parent);
        _selectedEditParts = editParts;
    }
    
    /**
     * Linear membership test by Node.equals that skips entries which are not Nodes; it returns
     * false for a null list or a null node, which lets callers pass the possibly null row list and
     * possibly null getNextRow results straight in.
     */
    private boolean contains(ArrayList list, Node node) {
        if(list == null || node == null) {
            return(false);
        }
        for(int i=0; i<list.size(); i++) {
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
     * Converts each EditPart in the selection to its DOM node through EditorUtils, dropping
     * entries that are not EditParts, parts with no node, and nodes already collected, so two
     * parts backed by the same node count once.
     */
    private ArrayList<Node> getNodes() {
        ArrayList<Node> nodes = new ArrayList<Node>();
        for(int i=0; i<_selectedEditParts.size(); i++) {
            Object part = _selectedEditParts.get(i);
            if(part instanceof EditPart) {
                Node node = EditorUtils.getNodeForEditPart((EditPart)part);
                if(node != null && !contains(nodes,node)) {
                    nodes.add(node);
                }
            }
        }
        // An empty result is reported as null, which getRowNodes checks in its loop condition.
        if(nodes.size() > 0) {
            return(nodes);
        }
        return(null);
    }
    
    /**
     * Builds the distinct rows to delete: a td adds its parent tr, a tr adds itself, and any other
     * node adds the row of its enclosing cell. Only the node's direct parent is examined, so
     * content nested more than one level inside a cell adds no row. Returns null when no row is
     * found.
     */
    private ArrayList<Node> getRowNodes() {
        ArrayList<Node> contents = getNodes();
        ArrayList<Node> result = new ArrayList<Node>();
        // getNodes() returns null when nothing maps to a node, so an empty selection yields no rows.
        for(int i=0; contents != null && i<contents.size(); i++) {
            Node contentNode = contents.get(i);
            if(contentNode != null) {
                if(StringUtil.equals(contentNode.getLocalName(),"td")) {
                    // must be a 'table cell'
                    int rowSpan = TableModelUtils.getRowSpan(contentNode);
                    Node maybeTableRow = contentNode.getParentNode();
                    if(maybeTableRow != null && StringUtil.equals(maybeTableRow.getLocalName(),"tr")) {
                        // must be a 'table row'
                        if(rowSpan > 1) {
                            // A cell whose rowspan reaches into later rows takes those rows too.
                            // With rowspan 3 in row R2 this loop adds R3 and R4 through
                            // getNextRow, and R2 is added afterwards, so spanned rows come before
                            // their origin row in the list. A null from getNextRow, for a span
                            // running past the last row, is skipped.
                            Node tmpMaybeTableRow = maybeTableRow;
                            for(int j=1; j<rowSpan; j++) {
                                tmpMaybeTableRow = getNextRow(tmpMaybeTableRow);
                                if(tmpMaybeTableRow != null) {
                                    if(!contains(result,tmpMaybeTableRow)) {
                                        result.add(tmpMaybeTableRow);
                                    }
                                }
                            }
                        }
                        if(!contains(result,maybeTableRow)) {
                            result.add(maybeTableRow);
                        }
                    }
                }
                else if(StringUtil.equals(contentNode.getLocalName(),"tr")) {
                    // must be a 'table row'
                    if(!contains(result,contentNode)) {
                        result.add(contentNode);
                    }
                }
                else {
                    // probably a .gif or some other 'inline element' to remove
                    // so get its 'containing cell' and put that cells 'row' on to the 'result' list
                    Node maybeTableCell = contentNode.getParentNode();
                    if(maybeTableCell != null && TableModelUtils.isCell(maybeTableCell)) {
                        int rowSpan = TableModelUtils.getRowSpan(maybeTableCell);
                        Node maybeTableRow = maybeTableCell.getParentNode();
                        if(maybeTableRow != null && StringUtil.equals(maybeTableRow.getLocalName(),"tr")) {
                            // must be a 'table row'
                            if(rowSpan > 1) {
                                Node tmpMaybeTableRow = maybeTableRow;
                                for(int j=1; j<rowSpan; j++) {
                                    tmpMaybeTableRow = getNextRow(tmpMaybeTableRow);
                                    if(tmpMaybeTableRow != null) {
                                        if(!contains(result,tmpMaybeTableRow)) {
                                            result.add(tmpMaybeTableRow);
                                        }
                                    }
                                }
                            }
                            if(!contains(result,maybeTableRow)) {
                                result.add(maybeTableRow);
                            }
                        }
                    }
                }
            }
        }
        if(result.size() > 0) {
            return(result);
        }
        return(null);
    }
    
    /**
     * Must run while the rows to delete are still attached, because it follows siblings with
     * getNextRow and reads column indexes from the live DOM. It scans every cell with rowspan
     * above 1, shrinks its span by the number of its rows being deleted, and moves it into a
     * surviving row when its own row is among them. Changes go into two maps during the scan and
     * are applied afterwards, so the scan never walks a tree it has already edited. A null rows
     * list matches nothing, so nothing changes.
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
                                    // The span is counted as the cell's own row plus the next
                                    // rowSpan-1 rows reached through getNextRow, so at most
                                    // rowSpan rows can match and the new span is never negative.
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
                                    // Example: a cell in R1 with rowspan 3 covers R1 to R3;
                                    // deleting only R2 gives one match and a new span of 2.
                                    // Deleting all three gives a new span of 0, and the cell is
                                    // left to go away with R1.
                                    if(nodeList.getLength() > 0) {
                                        // this cell is a part of rows being removed
                                        int newRowSpan = 0;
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
                                            // A cell in a surviving row keeps its place and only
                                            // gets the shorter span; a cell whose own row is
                                            // deleted must be relocated or it would be removed
                                            // with that row.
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
                                                                if(colIndex2 > colIndex) {
                                                                    referenceYet = true;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        // Rows with no cell children are passed over and the
                                                        // search continues; if no surviving row with cells
                                                        // follows, no move is recorded for this cell.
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
                        // A cell target means insert before that cell in its row, and a row target
                        // means append at the end of that row. DOM insertBefore and appendChild
                        // move a node that is already in the tree, so the cell is detached from
                        // its deleted row and survives that row's removal.
                        Node objectToMoveTo = cellsRequiringMoveTo.get(maybeCell);
                        if(objectToMoveTo != null && TableModelUtils.isCell(objectToMoveTo)) {
                            Node parent = objectToMoveTo.getParentNode();
                            if(parent != null && TableModelUtils.isRow(parent)) {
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
    
    /**
     * Order matters: rows are collected, spans and cell positions are fixed while the rows are
     * still attached, and only then are rows removed.
     */
    protected void executeCommand() {
        ArrayList<Node> rows = getRowNodes();
        moveAndAlterRowSpansAsNeccessary(rows);
        if(rows != null) {
            for(int i=0; i<rows.size(); i++) {
                Node row = rows.get(i);
                if(row != null) {
                    // Each row is removed from the table node itself; under DOM rules removeChild
                    // throws when the row is not a direct child of it, and that exception is
                    // swallowed so the remaining rows are still tried.
                    try {
                        getTableNode().removeChild(row);
                    }
                    catch(Exception ignore) {
                    }
                }
            }
        }
        // If no rows remain, the table element itself is removed and its parent becomes the
        // command's node; otherwise the first cell of the last remaining row does.
        if(isTableEmpty()) {
            Node parent = getTableNode().getParentNode();
            parent.removeChild(getTableNode());
            setNode(parent);
        }
        else {
            setNode(getFirstCell(getLastRow()));
        }
    }
    
}
