/*
 * Table action that builds a SplitCellsCommand for one cell. It is enabled only when that cell
 * spans more than one row or column.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.ide.xsp.components.commands.SplitCellsCommand;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SplitCellsAction extends TableAction {

    private Node _thisNode;

    public SplitCellsAction(String text, CommandStack commandStack, Node tableNode, EditPart tableEditPart, List selectedEditParts,
            Node thisNode) {
        super(text, commandStack, tableNode, tableEditPart);
        _thisNode = thisNode;
        // Enabled only for a selection of exactly one edit part whose cell has a span. thisNode is
        // cast to Element here, so it must be an element node.
        setEnabled(selectedEditParts != null && selectedEditParts.size() == 1 && hasSpan((Element)_thisNode));
    }

    protected DefaultCommand getCommand() {
        return new SplitCellsCommand(getText(), getTableNode(), getTableEditPart(), _thisNode);
    }

    /**
     * True when either span exceeds 1, so colspan 2 with rowspan 1 gives true and colspan 1 with
     * rowspan 1 gives false.
     */
    protected boolean hasSpan(Element nodeElement) {

        int rowSpan = TableModelUtils.getRowSpan(nodeElement);
        int colSpan = TableModelUtils.getColSpan(nodeElement);
        if (colSpan > 1 || rowSpan > 1) {
            return true;
        }
        return false;

    }
}
