/*
 * Decides whether a multi-cell selection in a table editor forms a rectangular block that can be
 * merged, and builds the merge command for it. The constructor stores the selected edit parts and
 * sets the enabled state by running the selection check. That check maps edit parts to DOM cell
 * nodes and finds the first selected part in a depth-first walk from the table edit part. It
 * collects the column indexes that part's row covers, then compares each later row against that
 * set. RowSpanInfo entries carry cells that span downward into the rows below them, and two index
 * helpers do the contiguity and set comparisons.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.tools.RowSpanInfo;
import com.ibm.designer.ide.xsp.components.commands.MergeCellsCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MergeCellsAction extends TableAction {

    /**
     * Selection as given by the caller; kept after construction because getCommand passes it on to
     * the merge command.
     */
    private List _selectedEditParts;

    public MergeCellsAction(String text, CommandStack commandStack, Node tableNode, EditPart tableEditPart, List selectedEditParts) {
        super(text, commandStack, tableNode, tableEditPart);
        _selectedEditParts = selectedEditParts;
        // Enablement is computed once here from the selection passed in.
        setEnabled(isHomogenousTableCellSelection(selectedEditParts));
    }

    /**
     * Returns false for a null or single-item selection, or when any selected part maps to no node
     * or to a non-cell node. Otherwise it starts from the row of the first selected cell found.
     * That row's selected cells must cover a gap-free run of column indexes. Each later row must
     * either cover the same column set, through its own selected cells or cells spanning down from
     * above, or cover nothing, in which case every selected cell must already have been counted.
     * If no starting cell or row can be found, it returns true.
     */
    private boolean isHomogenousTableCellSelection(List selectedEditParts) {
        //check if we have a homogenous selection
        if (selectedEditParts == null || selectedEditParts.size() < 2) {
            return false;
        }
        else {
            for (Iterator it = selectedEditParts.iterator(); it.hasNext();) {
                Node n = EditorUtils.getNodeForEditPart((EditPart)it.next());
                if (n == null) {
                    return false;
                }
                if (!TableModelUtils.isCell(n)) {
                    return false;
                }
            }

            // The table node is kept only if the table edit part maps to a table element;
            // otherwise it stays null and is passed as null to the column-index and row lookups.
            Node tableNode = null;
            EditPart tableEP = getTableEditPart();
            if (tableEP != null) {
                tableNode = EditorUtils.getNodeForEditPart(tableEP);
                if (tableNode == null || !TableModelUtils.isTable(tableNode)) {
                    tableNode = null;
                }
            }

            // Counts selected cells met so far across every scanned row and is never reset per
            // row; a later row with no coverage compares it with the selection size.
            int cellsSelectedInRow = 0;
            // The first selected part found depth-first under the table edit part gives the
            // starting cell, and its parent row is treated as the top row of the block.
            EditPart f = getTopLeftSelectedEditPart(getTableEditPart());
            if (f != null) {
                Node n = EditorUtils.getNodeForEditPart(f);
                if (n != null && TableModelUtils.isCell(n)) {
                    Node row = n.getParentNode();
                    if (row != null && TableModelUtils.isRow(row)) {
                        NodeList cellNodes = row.getChildNodes();
                        ArrayList cellIndexesInSelectedRow = new ArrayList();
                        ArrayList rowSpanInfos = new ArrayList();
                        // The outer loop keeps the row's document order, and each cell is compared
                        // with every selected node.
                        for (int i = 0; i < cellNodes.getLength(); i++) {
                            for (int j = 0; j < selectedEditParts.size(); j++) {
                                Node selectedNode = EditorUtils.getNodeForEditPart((EditPart)selectedEditParts.get(j));
                                if (selectedNode != null && TableModelUtils.isCell(selectedNode)) {
                                    if (selectedNode.equals(cellNodes.item(i))) {
                                        cellsSelectedInRow++;
                                        int colIndex = TableModelUtils.getColIndex(selectedNode, tableNode);
                                        if (colIndex > -1) {
                                            // A cell covers its own column plus one more per extra
                                            // colspan, e.g. colIndex 2 with colspan 3 adds 2, 3
                                            // and 4.
                                            cellIndexesInSelectedRow.add(new Integer(colIndex));
                                            //see if merge target for rows below
                                            int colSpan = TableModelUtils.getColSpan(selectedNode);
                                            if (colSpan > 1) {
                                                for (int k = 1; k < colSpan; k++) {
                                                    cellIndexesInSelectedRow.add(new Integer(colIndex + k));
                                                }
                                            }
                                            // Cells spanning more than one row are recorded so
                                            // their columns are counted in the rows beneath them.
                                            int rowSpan = TableModelUtils.getRowSpan(selectedNode);
                                            if (rowSpan > 1 && colSpan > -1) {
                                                RowSpanInfo rsinfo = new RowSpanInfo(colIndex, rowSpan, colSpan);
                                                rowSpanInfos.add(rsinfo);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        //now check if structures match
                        if (!areCellNodesContiguous(cellIndexesInSelectedRow)) {
                            // A gap in the top row's columns, such as indexes 1 and 3 without 2,
                            // rules the selection out.
                            return false;
                        }
                        else {
                            //now check if other rows align
                            NodeList rows = TableModelUtils.getRowsFromTable(tableNode);
                            // Rows up to and including the top row are skipped; the flag turns on
                            // at the top row itself, so checking begins with the next row.
                            boolean selectedRowReached = false;
                            //from here start the next row
                            for (int i = 0; i < rows.getLength(); i++) {
                                if (selectedRowReached) {

                                    Node nextRow = rows.item(i);
                                    if (nextRow != null && TableModelUtils.isRow(nextRow)) {
                                        NodeList cells = nextRow.getChildNodes();
                                        ArrayList cellIndexesInRow = new ArrayList();
                                        // Set when this row has any coverage, either from a span
                                        // reaching down into it or from a selected cell in it.
                                        boolean reallyHadMergesInLastRow = false;
                                        ArrayList rowInfosToRemove = new ArrayList();
                                        // Each pending span adds its columns to this row and loses
                                        // one row of span. For example, a cell at column 1 with
                                        // rowspan 3 covers column 1 in the next two rows and is
                                        // dropped once its span falls below 2.
                                        for (int j = 0; j < rowSpanInfos.size(); j++) {
                                            //we know how to merge here
                                            RowSpanInfo rsinfo = (RowSpanInfo)rowSpanInfos.get(j);
                                            if (rsinfo.getColIndex() > -1 && rsinfo.getColSpan() > 0 && rsinfo.getRowSpan() > 1) {
                                                for (int k = rsinfo.getColIndex(); k < rsinfo.getColIndex()
                                                        + rsinfo.getColSpan(); k++) {
                                                    cellIndexesInRow.add(new Integer(k));
                                                    reallyHadMergesInLastRow = true;
                                                }
                                                //decrement the row span by one
                                                rsinfo.decrementRowSpan();
                                                if (rsinfo.getRowSpan() < 2) {
                                                    rowInfosToRemove.add(rsinfo);
                                                }
                                            }
                                        }

                                        // Removal waits until the scan above is done, so the list
                                        // is not changed while it is being indexed.
                                        for (int k = 0; k < rowInfosToRemove.size(); k++) {
                                            rowSpanInfos.remove((RowSpanInfo)rowInfosToRemove.get(k));
                                        }

                                        // Same collection as for the top row; spans found here are
                                        // added to rowSpanInfos and counted from the following row
                                        // on.
                                        for (int j = 0; j < cells.getLength(); j++) {

                                            for (int k = 0; k < selectedEditParts.size(); k++) {
                                                Node selectedNode = EditorUtils.getNodeForEditPart((EditPart)selectedEditParts.get(k));
                                                if (selectedNode != null && TableModelUtils.isCell(selectedNode)) {
                                                    if (selectedNode.equals(cells.item(j))) {
                                                        cellsSelectedInRow++;
                                                        reallyHadMergesInLastRow = true;
                                                        int colIndex = TableModelUtils.getColIndex(selectedNode, tableNode);
                                                        if (colIndex > -1) {
                                                            cellIndexesInRow.add(new Integer(colIndex));
                                                            //see if merge target for rows below
                                                            int colSpan = TableModelUtils.getColSpan(selectedNode);
                                                            if (colSpan > 1) {
                                                                for (int l = 1; l < colSpan; l++) {
                                                                    cellIndexesInRow.add(new Integer(colIndex + l));
                                                                }
                                                            }
                                                            int rowSpan = TableModelUtils.getRowSpan(selectedNode);
                                                            if (rowSpan > 1 && colSpan > -1) {
                                                                RowSpanInfo rsinfo = new RowSpanInfo(colIndex, rowSpan, colSpan);
                                                                rowSpanInfos.add(rsinfo);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // A row with no coverage is accepted only if every
                                        // selected cell was already counted. For example, a 2x2
                                        // selection counts 2 plus 2 before the third row, which
                                        // matches a size of 4.
                                        if (!reallyHadMergesInLastRow) {
                                            //see if we missed cells in the first row
                                            if (cellsSelectedInRow != selectedEditParts.size()) {
                                                return false;
                                            }
                                        }
                                        else {
                                            // A covered row must occupy exactly the top row's
                                            // columns, so a shifted or ragged row rejects the
                                            // selection.
                                            if (!doColIndexesMatch(cellIndexesInSelectedRow, cellIndexesInRow)) {
                                                return false;
                                            }
                                        }

                                    }
                                }
                                else {
                                    if (rows.item(i).equals(row)) {
                                        selectedRowReached = true;
                                    }
                                }
                            }
                            //we made it through the bottom of the table without problems.
                            return true;
                        }
                    }

                }
            }
            //this is an overreach
            return true;
        }

    }

    /**
     * Returns startHere if it is selected, else the first selected child in child order, else the
     * first hit from searching each child's children in turn, depth first. Comparison is by
     * identity, so the selection must hold the same edit part objects. Returns null when startHere
     * or the selection is null, or when nothing under startHere is selected.
     */
    private EditPart getTopLeftSelectedEditPart(EditPart startHere) {
        if (startHere == null || _selectedEditParts == null) {
            return null;
        }
        for (int i = 0; i < _selectedEditParts.size(); i++) {
            if (_selectedEditParts.get(i) instanceof EditPart) {
                if (startHere == ((EditPart)_selectedEditParts.get(i))) {
                    return startHere;
                }
            }

        }

        List kids = startHere.getChildren();
        if (kids != null) {
            for (int i = 0; i < kids.size(); i++) {
                Object oKid = kids.get(i);
                if (oKid == null || !(oKid instanceof EditPart)) {
                    continue;
                }
                else {
                    EditPart kid = (EditPart)oKid;
                    for (int j = 0; j < _selectedEditParts.size(); j++) {
                        if (_selectedEditParts.get(j) instanceof EditPart) {
                            if (kid == ((EditPart)_selectedEditParts.get(j))) {
                                return (EditPart)_selectedEditParts.get(j);
                            }
                        }
                    }

                    // A child already checked is not passed to the recursion, but its children
                    // are, and each recursive call first checks its own start part against the
                    // selection.
                    List grandKids = kid.getChildren();
                    for (int j = 0; j < grandKids.size(); j++) {
                        Object ograndKid = grandKids.get(j);
                        if (ograndKid instanceof EditPart) {
                            EditPart gk = getTopLeftSelectedEditPart((EditPart)ograndKid);
                            if (gk != null) {
                                return gk;
                            }
                        }
                    }

                }
            }
            return null;
        }
        return null;
    }

    /**
     * Treats the indexes as contiguous when each one lies in the window from the smallest index to
     * the smallest plus the list size minus one. For 2, 3, 4 the window is 2 to 4 and all pass;
     * for 2 and 4 the window is 2 to 3 and 4 fails. Null or negative entries count as not found
     * and give false; an empty list gives true.
     */
    private boolean areCellNodesContiguous(ArrayList cellIndexesInSelectedRow) {

        int smallestIndex = -1;

        for (int i = 0; i < cellIndexesInSelectedRow.size(); i++) {
            Integer iIndex = (Integer)cellIndexesInSelectedRow.get(i);
            if (iIndex != null) {
                int index = iIndex.intValue();
                if (index > -1) {
                    if (index < smallestIndex || smallestIndex == -1) {
                        smallestIndex = index;
                    }
                }
            }
        }

        int length = cellIndexesInSelectedRow.size();
        boolean contiguous = true;
        for (int i = 0; i < cellIndexesInSelectedRow.size(); i++) {
            boolean found = false;
            Integer iIndex = (Integer)cellIndexesInSelectedRow.get(i);
            if (iIndex != null) {
                int index = iIndex.intValue();
                if (index > -1) {
                    //make sure the index is contained in the set.
                    for (int j = smallestIndex; j < smallestIndex + length; j++) {
                        if (index == j) {
                            found = true;
                        }
                    }
                }

            }
            contiguous = contiguous && found;
        }
        return contiguous;

    }

    /**
     * Requires equal sizes and that every index in the first list appears somewhere in the second.
     * For 1, 2 against 2, 1 the result is true; for 1, 2 against 1, 3 it is false because 2 is
     * absent. Null or negative entries in the first list give false.
     */
    private boolean doColIndexesMatch(ArrayList cellIndexesInSelectedRow, ArrayList cellIndexesInRow) {
        boolean match = true;
        if (cellIndexesInSelectedRow.size() != cellIndexesInRow.size()) {
            return false;
        }
        for (int i = 0; i < cellIndexesInSelectedRow.size(); i++) {
            boolean found = false;
            Integer iIndex = (Integer)cellIndexesInSelectedRow.get(i);
            if (iIndex != null) {
                int index = iIndex.intValue();
                if (index > -1) {
                    //make sure the index is contained in the set.
                    for (int j = 0; j < cellIndexesInRow.size(); j++) {
                        Integer jIndex = (Integer)cellIndexesInRow.get(j);
                        if (jIndex != null) {
                            int jindex = jIndex.intValue();
                            if (jindex > -1 && (jindex == index)) {
                                found = true;
                            }
                        }
                    }

                }

            }
            match = match && found;
        }
        return match;

    }

    /**
     * Builds the merge command from the stored table references and the same selection that was
     * used for enablement.
     */
    protected DefaultCommand getCommand() {
        return new MergeCellsCommand(getText(), getTableNode(), getTableEditPart(), _selectedEditParts);
    }

}
