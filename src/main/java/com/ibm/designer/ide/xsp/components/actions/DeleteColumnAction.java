/*
 * Asks how many columns to delete, starting from the column of a given cell, and wraps the answer
 * in a DeleteColumnCommand. TableModelUtils.getNumColumnsFromColumn on that cell gives the dialog
 * its upper limit. The same cell is handed to the command as its starting point.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.util.NumberInputDialog;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.commands.DeleteColumnCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

public class DeleteColumnAction extends TableAction
{
    private Shell _shell;
    /**
     * Cell that sets both the dialog's maximum and the column where deletion begins.
     */
    private Node _cell;
    
    public DeleteColumnAction(String label, CommandStack commandStack, 
    		Shell shell, Node tableNode, EditPart tableEditPart, Node cell)
    {
        super(label, commandStack, tableNode, tableEditPart);
        _shell = shell;
        _cell = cell;
    }
    
    /**
     * Always opens the dialog, because deletion has no single-column default as the insert actions
     * do.
     */
    protected DefaultCommand getCommand() {

		// Get the maximum number of columns we could delete.
		int maxColumns = TableModelUtils.getNumColumnsFromColumn(_cell);
			
        NumberInputDialog dialog = new NumberInputDialog(_shell, 
                ResourceHandler.getString("DeleteColumnAction.DeleteColumns"), //$NON-NLS-1$
                ResourceHandler.getString("DeleteColumnAction.NumberofColumns"), maxColumns); //$NON-NLS-1$

        // Cancel yields null instead of a command; OK passes the entered count and the cell to the
        // command.
        if (dialog.open() == Dialog.OK) {
            int numCols = dialog.getValue();
            
            return new DeleteColumnCommand(getText(), getTableNode(), getTableEditPart(), numCols, _cell);
        }
        else {
            return null;
        }
    }
}
