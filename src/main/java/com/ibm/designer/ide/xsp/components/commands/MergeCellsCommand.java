/*
 * Merges the table cells picked in the editor into the first of them in document order. getNodes
 * turns the selected edit parts into DOM cells, ordered by row and then by position within the
 * row. executeCommand sums their colspan values along the first cell's row, and adds rowspan once
 * for each further row. It then moves every other cell's children into the first cell, removes
 * those cells, writes the totals back and selects the merged cell. The otherRows list stops a row
 * from adding its height twice.
 */
package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.TableCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.selection.XMLNodeList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * merging cells command
 */
public class MergeCellsCommand extends TableCommand {
    /**
     * Edit parts selected in the editor; getNodes maps them back to DOM cells, so their order here
     * does not matter.
     */
    private List _selectedEditParts;

    /**
     * Table element whose rows give the row order used to record which rows a rowspan already
     * covers.
     */
    private Node _tableNode;

    public MergeCellsCommand(String determineRowColTextualDescription, Node tableNode, EditPart editPart,
            List selectedEditParts) {
        super(determineRowColTextualDescription, tableNode, editPart);
        this._tableNode = tableNode;
        this._selectedEditParts = selectedEditParts;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.designer.domino.xsp.commands.TableCommand#executeCommand()
     */
    @Override
    protected void executeCommand() {
        // At least one selected cell is needed: the first item becomes the merge target, and its
        // parent row is the row along which width is summed.
        NodeList children = getNodes();
        NodeList rows = TableModelUtils.getRowsFromTable(_tableNode);
        Node firstChild = children.item(0);
        Node row = firstChild.getParentNode();
        List otherRows = new ArrayList();
        int colSpan;
        int rowSpan;
        int rowCount = 0;
        int index = 0;
        try {
            // A missing or non-numeric colspan counts as 1, since Integer.parseInt throws
            // NumberFormatException on null as well as on bad text.
            colSpan = Integer.parseInt(FormModelUtil.getAttribute((Element) firstChild, "colspan"));
        } catch (NumberFormatException i) {
            colSpan = 1;
        }
        try {
            rowSpan = Integer.parseInt(FormModelUtil.getAttribute((Element) firstChild, "rowspan"));
            // record which rows we have merged cells from, if any.
            if (rowSpan > 1) {
                // If the first cell already spans rows, the rows it covers, starting at its own
                // row, are recorded so selected cells in them add no height; when the span would
                // run past the last row, nothing is recorded.
                for (int i = 0; i < rows.getLength(); i++) {
                    if (!((rows.item(i)).equals(row))) {
                        continue;
                    }
                    // need to account for tables with trailing tr's
                    if (i + rowSpan <= rows.getLength()) {
                        for (int j = i; j < (i + rowSpan); j++) {
                            otherRows.add(rows.item(j));
                        }
                    }

                }
            }
        } catch (NumberFormatException i) {
            rowSpan = 1;
        }

        // Example: a 2x2 block of plain cells A B / C D. B shares A's row, so colSpan becomes 2. C
        // is in a new row, so rowSpan becomes 2 and its row is recorded. D's row is then already
        // recorded and adds nothing. Result: colspan 2, rowspan 2.
        for (int i = 1; i < children.getLength(); i++) {
            Node next = children.item(i);
            Node nextRow = next.getParentNode();
            // Width is summed only over cells in the first cell's row; cells in any other row
            // never change colSpan.
            if (nextRow.equals(row)) {
                // calculate the width
                try {
                    colSpan += Integer.parseInt(FormModelUtil.getAttribute((Element) next, "colspan"));
                } catch (NumberFormatException e) {
                    colSpan += 1;
                }
            } else if (!(otherRows.contains(nextRow))) {
                // calculate heights
                try {
                    // Each new row adds the rowspan of its first selected cell, again 1 when
                    // missing or invalid; later cells in that row are skipped once the row is in
                    // otherRows.
                    rowSpan += Integer.parseInt(FormModelUtil.getAttribute((Element) next, "rowspan"));
                    if (rowSpan > 1) {
                        // Records again the rows covered from the first row under the new total,
                        // so the list may hold duplicates, which contains() tolerates.
                        for (int j = 0; j < rows.getLength(); j++) {
                            if (!((rows.item(j)).equals(row))) {
                                continue;
                            }
                            if (j + rowSpan <= rows.getLength()) {
                                for (int x = j; x < (j + rowSpan); x++) {
                                    otherRows.add(rows.item(x));
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    rowSpan += 1;
                }
                // Recorded even when parsing failed, so every later cell in this row is ignored
                // for height.
                otherRows.add(nextRow);
            }
        }

        // merge the selected nodes
        for (int i = 1; i < children.getLength(); i++) {
            Node next = children.item(i);
            NodeList childList = next.getChildNodes();
            List moveList = new ArrayList(childList.getLength());
            for (int j = 0; j < childList.getLength(); j++) {
                // create a list of nodes so that the indexing isn't
                // changed as the actual list changes.
                moveList.add(childList.item(j));
            }
            // Each child is appended at the end of the first cell, so content keeps its order: the
            // first cell's own content, then each merged cell's content in document order.
            for (Iterator itr = moveList.iterator(); itr.hasNext();) {
                Node child = (Node) itr.next();
                int previousLength = firstChild.getChildNodes().getLength();
                firstChild.appendChild(child);
                // appending a node will move it, however XVE isn't
                // proviving the MOVE command. We'll do it it manually.
                // (using toggle)
                int newLength = firstChild.getChildNodes().getLength();
                if (previousLength == newLength && firstChild.getChildNodes().item(i - 1).getNextSibling() == child) {
                    firstChild.removeChild(child);
                    firstChild.appendChild(child);
                }
            }
            // The emptied cell is removed from its own row, which may differ from the first cell's
            // row.
            next.getParentNode().removeChild(next);
        }

        // set attributes
        if (colSpan > 1) {
            // Written only when above 1, so a merge within one column leaves the first cell's
            // existing colspan attribute as it was.
            FormModelUtil.setAttribute((Element) firstChild, "colspan", Integer.toString(colSpan));
        }
        if (rowSpan > 1) {
            FormModelUtil.setAttribute((Element) firstChild, "rowspan", Integer.toString(rowSpan));
        }
        // setting the selection to the remaining (partially merged)
        // cell
        XMLNodeList newSelection = new XMLNodeList();
        // The merged cell becomes the only node in the command's new selection.
        newSelection.appendNode(firstChild);
        setNodeList(newSelection);
    }

    /**
     * Returns the selected cells in document order: rows as they appear under the table node, then
     * cells in order within each row.
     */
    private NodeList getNodes() {
        Iterator itr = _selectedEditParts.iterator();
        List selectedNodes = new ArrayList();
        while (itr.hasNext()) {
            selectedNodes.add(EditorUtils.getNodeForEditPart((EditPart) itr.next()));
        }
        XMLNodeList nodeList = new XMLNodeList();
        Node table = getTableNode();
        // Only rows that are direct children of the table, and cells that are direct children of
        // those rows, are scanned, so a selected node elsewhere is left out; if no selected cell
        // is found, the list is empty.
        NodeList children = table.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (TableModelUtils.isRow(child)) {
                NodeList rowKids = child.getChildNodes();
                for (int j = 0; j < rowKids.getLength(); j++) {
                    Node cell = rowKids.item(j);
                    if (TableModelUtils.isCell(cell)) {
                        if (selectedNodes.contains(cell)) {
                            nodeList.appendNode(cell);
                        }
                    }
                }
            }
        }
        return nodeList;
    }
}
