/*
 * Asks how many rows to delete, starting at a given row, and wraps the answer in a
 * DeleteRowCommand. TableModelUtils.getNumRowsFromRow on that row gives the dialog its upper
 * limit. The same row node is handed to the command as the first row to remove.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.util.NumberInputDialog;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.commands.DeleteRowCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

public class DeleteRowAction extends TableAction
{
    private Shell _shell;
    /**
     * Row node that sets both the dialog's maximum and the first row the command deletes.
     */
    private Node _row;
    
    public DeleteRowAction(String label,
    		CommandStack commandStack, 
            Shell        shell, 
            Node tableNode, 
    		EditPart tableEditPart, 
    		Node row)
    {
        super(label, commandStack, tableNode, tableEditPart);

        _shell = shell;
        _row = row;
    }
    
    /**
     * Always shows the dialog, because there is no default count for row deletion.
     */
    protected DefaultCommand getCommand() {
 		// Get the maximum number of rows we could delete.
		int maxRows = TableModelUtils.getNumRowsFromRow(_row);

        NumberInputDialog dialog = new NumberInputDialog(_shell, 
                ResourceHandler.getString("DeleteRowAction.DeleteRows"), //$NON-NLS-1$
                ResourceHandler.getString("DeleteRowAction.NumberofRows"), maxRows); //$NON-NLS-1$
        // Cancel yields null and no command; OK passes the entered count and the row to the
        // command.
        if (dialog.open() == Dialog.OK) {
            int numRows = dialog.getValue();
            
            return new DeleteRowCommand(getText(), getTableNode(), getTableEditPart(), numRows, _row);
        }
        else {
            return null;
        }
    }
}
