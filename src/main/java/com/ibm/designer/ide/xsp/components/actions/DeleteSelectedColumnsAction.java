/*
 * Wraps the current selection of edit parts in a DeleteSelectedColumnsCommand for the given table.
 * It shows no dialog, so getCommand returns a new command on every call.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.ide.xsp.components.commands.DeleteSelectedColumnsCommand;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

public class DeleteSelectedColumnsAction extends TableAction
{
    /**
     * Selected edit parts, passed to each command exactly as they were handed to the constructor.
     */
    private List _selectedEditParts;
    
    public DeleteSelectedColumnsAction(String label,
            CommandStack commandStack, 
            Shell        shell, 
            Node tableNode, 
            EditPart     tableEditPart, 
            Node         currentNode,
            List selectedEditParts)
    {
        super(label, commandStack, tableNode, tableEditPart);
        
        _selectedEditParts = selectedEditParts;
    }
    
    protected DefaultCommand getCommand() {
        return new DeleteSelectedColumnsCommand(getText(), getTableNode(), getTableEditPart(), _selectedEditParts);
    }
}
