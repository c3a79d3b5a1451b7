/*
 * Table action for selecting the column of one cell. The cell, table node and table edit part are
 * fixed at construction and passed unchanged to a new SelectColumnCommand each time getCommand is
 * called.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.ide.xsp.components.commands.SelectColumnCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.w3c.dom.Node;

public class SelectColumnAction extends TableAction {

    private Node _cell = null;

    public SelectColumnAction(String text, Node tableNode, EditPart tableEditPart, Node cell, CommandStack commandStack) {
        super(text, commandStack, tableNode, tableEditPart);
        _cell = cell;
    }

    protected DefaultCommand getCommand() {
        return new SelectColumnCommand(getText(), getTableNode(), getTableEditPart(), _cell);
    }
}
