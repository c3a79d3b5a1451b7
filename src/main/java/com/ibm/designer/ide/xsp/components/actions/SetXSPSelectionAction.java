/*
 * Action that selects a single DOM node by building a SelectNodeCommand for it on demand. The
 * useRange flag is forwarded to that command; it is false unless the four-argument constructor
 * sets it.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.actions.CommandAction;
import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.ide.xsp.components.commands.SelectNodeCommand;

import org.eclipse.gef.commands.CommandStack;
import org.w3c.dom.Node;

public class SetXSPSelectionAction extends CommandAction {

    private Node _node = null;
    private boolean useRange;

    /**
     * Uses the stack-only superclass constructor, so no title is passed and useRange keeps its
     * default of false.
     */
    public SetXSPSelectionAction(CommandStack commandStack, Node node) {
        super(commandStack);
        _node = node;
    }

    public SetXSPSelectionAction(String title, CommandStack commandStack, Node node) {
        this(title, commandStack, node, false);
    }

    public SetXSPSelectionAction(String title, CommandStack commandStack, Node node, boolean useRange) {
        super(title, commandStack);
        _node = node;
        this.useRange=useRange;
    }

    @Override
    protected DefaultCommand getCommand() {
        return new SelectNodeCommand(getText(), _node, useRange);
    }
}
