/*
 * Abstract base for the table actions, holding the table DOM node and its edit part so subclasses
 * can pass both to their commands. Both are set once in the constructor and read through the
 * protected getters.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.actions.CommandAction;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.w3c.dom.Node;

public abstract class TableAction extends CommandAction {

    private Node _tableNode;
    private EditPart _tableEditPart;

    public TableAction(String text, CommandStack commandStack, Node tableNode, EditPart tableEditPart) {
        super(text, commandStack);
        _tableNode = tableNode;
        _tableEditPart = tableEditPart;
    }

    protected Node getTableNode() {
        return _tableNode;
    }

    protected EditPart getTableEditPart() {
        return _tableEditPart;
    }

}
