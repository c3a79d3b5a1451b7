/*
 * Builds the right-click menu for a table cell. It offers paste as nested table when the clipboard
 * holds one table or table cells, then a Table Select submenu, insert row above and below, and
 * insert column left and right. It then adds the parent class's append actions for the table,
 * followed by delete, merge and split actions. The table is taken to be the cell's grandparent,
 * and its edit part is looked up through the viewer registry. Cells report a height, cannot be
 * dragged and contribute no toolbar action.
 */
package com.ibm.designer.ide.xsp.components.properties;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.actions.SetSelectionAction;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.editor.XSPEditorToolBarBaseAction;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.actions.DeleteSelectedColumnsAction;
import com.ibm.designer.ide.xsp.components.actions.DeleteSelectedRowsAction;
import com.ibm.designer.ide.xsp.components.actions.DeleteTableSpecialAction;
import com.ibm.designer.ide.xsp.components.actions.InsertColumnAction;
import com.ibm.designer.ide.xsp.components.actions.InsertRowAction;
import com.ibm.designer.ide.xsp.components.actions.MergeCellsAction;
import com.ibm.designer.ide.xsp.components.actions.PasteAsNestedTableAction;
import com.ibm.designer.ide.xsp.components.actions.SelectColumnAction;
import com.ibm.designer.ide.xsp.components.actions.SelectRowAction;
import com.ibm.designer.ide.xsp.components.actions.SplitCellsAction;
import com.ibm.etools.xve.selection.XMLNodeList;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

public class TableCellProperties extends TableControlProperties {
    public boolean hasHeight() {
        return true;
    }

    public boolean isDragAllowed() {
        return false;
    }

    @Override
    public XSPEditorToolBarBaseAction getToolBarContribution() {
        return null;
    }

    public void fillMenu(Node node, List editParts, Shell shell, IMenuManager menu, CommandStack cStack, IDominoDesignerProject project) {
        // Select table
        Node tableNode = node.getParentNode().getParentNode();
        // Null when the edit part list is empty or nothing is registered for the table node; the
        // actions below receive that value as is.
        EditPart tableEditPart = getTableEditPart(editParts, tableNode);

        // Precondition: the cell has a parent row and a grandparent table. The grandparent is used
        // as the table without checking its tag.
        Node currentRow = node.getParentNode();

        Node currentColumn = null;

        menu.add(new Separator());

        // Paste Nested Table
        DocumentFragment docClip = TableModelUtils.getXMLClipboard(tableNode.getOwnerDocument());
        // Offered only when the clipboard fragment holds exactly one node that is a table, or when
        // its cells qualify as table cells by TableModelUtils.
        if ((TableModelUtils.isTable(docClip.getFirstChild()) && docClip.getChildNodes().getLength() == 1) || TableModelUtils.isTableCells(TableModelUtils.getClipboardCells(docClip))) {
            PasteAsNestedTableAction pasteNestedTableAction = new PasteAsNestedTableAction(ResourceHandler.getString("TableCellProperties.PasteNestedTable"), cStack, tableNode.getOwnerDocument());
            pasteNestedTableAction.setDesignerProject(project);
            menu.add(pasteNestedTableAction);
        }

        menu.add(new Separator());

        // Table Select ->
        MenuManager tableSelectMenu = new MenuManager(ResourceHandler.getString("TableCellProperties.TableSelect"));

        SetSelectionAction entireTableSelectAction = new SetSelectionAction(ResourceHandler.getString("TableCellProperties.EntireTable"), tableNode, cStack);
        entireTableSelectAction.setDesignerProject(project);
        tableSelectMenu.add(entireTableSelectAction);

        // Row selection is anchored on the cell's row, while column selection below is anchored on
        // the cell itself.
        SelectRowAction rowSelectAction = new SelectRowAction(ResourceHandler.getString("TableCellProperties.Row"), tableNode, tableEditPart, currentRow, cStack);
        rowSelectAction.setDesignerProject(project);
        tableSelectMenu.add(rowSelectAction);

        SelectColumnAction colSelectAction = new SelectColumnAction(ResourceHandler.getString("TableCellProperties.Column"), tableNode, tableEditPart, node, cStack);
        colSelectAction.setDesignerProject(project);
        tableSelectMenu.add(colSelectAction);

        // Wraps the single cell in a node list so the generic selection action selects just this
        // cell.
        XMLNodeList cellList = new XMLNodeList();
        cellList.appendNode(node);
        SetSelectionAction cellSelectAction = new SetSelectionAction(ResourceHandler.getString("TableCellProperties.Cell"), cellList, cStack);
        cellSelectAction.setDesignerProject(project);
        tableSelectMenu.add(cellSelectAction);

        menu.add(tableSelectMenu);

        menu.add(new Separator());

        // Insert rows/columns
        int rowSpan = TableModelUtils.getRowSpan(node);
        int colSpan = TableModelUtils.getColSpan(node);

        // Steps currentRow forward once per spanned row so the insert-below action anchors on the
        // row after the cell's last row. For example, a cell in row 1 with rowspan 2 makes two
        // getNextRow calls and ends at row 3.
        if (currentRow != null) {
            for (int i = rowSpan; i > 0; i--) {
                currentRow = TableModelUtils.getNextRow(currentRow);
            }
        }

        // Insert above anchors on the cell's own row, while insert below uses the row reached by
        // the span loop.
        InsertRowAction insertRowAboveAction = new InsertRowAction(ResourceHandler.getString("TableCellProperties.InsertRowAbove"), cStack, shell, false, tableNode, tableEditPart,
                node.getParentNode(), project.getFacesRegistry());
        insertRowAboveAction.setDesignerProject(project);
        menu.add(insertRowAboveAction);
        InsertRowAction insertRowBelowAction = new InsertRowAction(ResourceHandler.getString("TableCellProperties.InsertRowBelow"), cStack, shell, false, tableNode, tableEditPart,
                currentRow, project.getFacesRegistry());
        insertRowBelowAction.setDesignerProject(project);
        menu.add(insertRowBelowAction);

        // The insert-left position is the cell's own column index within the table.
        InsertColumnAction appendColumnLeftAction = new InsertColumnAction(ResourceHandler.getString("TableCellProperties.InsertColumntotheLeft"), cStack, shell, false, tableNode, tableEditPart,
                TableModelUtils.getColIndex(node, tableNode), project.getFacesRegistry());
        appendColumnLeftAction.setDesignerProject(project);
        menu.add(appendColumnLeftAction);

        node.getNextSibling();

        // The insert-right position is the index just past the cell's span. For example, a cell at
        // index 2 with colspan 3 gives 2 + 3 = 5, the first column after it.
        InsertColumnAction appendColumnRightAction = new InsertColumnAction(ResourceHandler.getString("TableCellProperties.InsertColumntotheRight"), cStack, shell, false, tableNode, tableEditPart,
                TableModelUtils.getColIndex(node, tableNode) + TableModelUtils.getColSpan(node), project.getFacesRegistry());
        appendColumnRightAction.setDesignerProject(project);
        menu.add(appendColumnRightAction);

        // Append rows/columns
        super.fillMenu(tableNode, editParts, shell, menu, cStack, project);

        // This follows the append rows and columns actions that the parent class adds for the
        // table node. Those actions are enabled only when that node, or an ancestor within three
        // steps, is a table tag.
        menu.add(new Separator());

        // The delete, merge and split actions receive the whole edit part selection rather than
        // only the clicked cell. Column deletion and splitting also get the cell.
        DeleteSelectedRowsAction deleteRowsAction = new DeleteSelectedRowsAction(ResourceHandler.getString("TableCellProperties.DeleteRows"), cStack, shell, tableNode, tableEditPart, editParts);
        deleteRowsAction.setDesignerProject(project);
        menu.add(deleteRowsAction);

        DeleteSelectedColumnsAction deleteColumnsAction = new DeleteSelectedColumnsAction(ResourceHandler.getString("TableCellProperties.DeleteColumns"), cStack, shell, tableNode, tableEditPart, node,
                editParts);
        deleteColumnsAction.setDesignerProject(project);
        menu.add(deleteColumnsAction);

        DeleteTableSpecialAction deleteTableSpecialAction = new DeleteTableSpecialAction(ResourceHandler.getString("TableCellProperties.DeleteSpecial"), cStack, shell, tableNode, tableEditPart,
                editParts);
        deleteTableSpecialAction.setDesignerProject(project);
        menu.add(deleteTableSpecialAction);

        menu.add(new Separator());

        MergeCellsAction mergeCellsAction = new MergeCellsAction(ResourceHandler.getString("TableCellProperties.Mergecells"), cStack, tableNode, tableEditPart, editParts);
        mergeCellsAction.setDesignerProject(project);
        menu.add(mergeCellsAction);

        SplitCellsAction splitCellsAction = new SplitCellsAction(ResourceHandler.getString("TableCellProperties.Splitcells"), cStack, tableNode, tableEditPart, editParts, node);
        splitCellsAction.setDesignerProject(project);
        menu.add(splitCellsAction);

    }

}
