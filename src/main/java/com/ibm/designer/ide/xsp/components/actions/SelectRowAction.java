/*
 * Table action for selecting one row. The row, table node and table edit part are fixed at
 * construction and passed unchanged to a new SelectRowCommand each time getCommand is called.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.ide.xsp.components.commands.SelectRowCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.w3c.dom.Node;

public class SelectRowAction extends TableAction {

    private Node _row = null;

    public SelectRowAction(String text, Node tableNode, EditPart tableEditPart, Node row, CommandStack commandStack) {
        super(text, commandStack, tableNode, tableEditPart);
        _row = row;
    }

    protected DefaultCommand getCommand() {
        return new SelectRowCommand(getText(), getTableNode(), getTableEditPart(), _row);
    }
}
