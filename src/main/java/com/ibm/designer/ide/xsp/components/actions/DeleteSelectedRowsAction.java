/*
 * Wraps the selected edit parts in a DeleteSelectedRowsCommand for the given table. It shows no
 * dialog, so getCommand returns a new command on every call.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.ide.xsp.components.commands.DeleteSelectedRowsCommand;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

public class DeleteSelectedRowsAction extends TableAction
{
    /**
     * Selection list, passed to the command just as it was received.
     */
    private List _selectedEditParts;
    
    public DeleteSelectedRowsAction(String label,
            CommandStack commandStack, 
            Shell        shell, 
            Node   tableNode, 
            EditPart     tableEditPart, 
            List selectedEditParts)
    {
        super(label, commandStack, tableNode, tableEditPart);
        
        _selectedEditParts = selectedEditParts;
    }
    
    protected DefaultCommand getCommand() {
        return new DeleteSelectedRowsCommand(getText(), getTableNode(), getTableEditPart(), _selectedEditParts);
    }
}
