/*
 * Builds an InsertRowCommand for a table. It inserts one row, or, when usesDialog is set, the
 * number the user enters in a NumberInputDialog. The current node from the constructor goes to the
 * command as the position reference. The label comes from TableAction, and the FacesRegistry is
 * passed through unchanged.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.domino.xsp.util.NumberInputDialog;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.commands.InsertRowCommand;
import com.ibm.xsp.registry.FacesRegistry;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

public class InsertRowAction extends TableAction
{
    // either ask the number of rows in a dialog or insert a single row
    private boolean _usesDialog = false;
    
    private Shell _shell = null;
    /**
     * Node handed to InsertRowCommand next to the table node; it is not checked or resolved here.
     */
    private Node _currentNode = null;
    private FacesRegistry registry;
    
    public InsertRowAction(String label, CommandStack commandStack, 
            Shell shell, boolean usesDialog, Node tableNode, EditPart tableEditPart, Node currentNode,
            FacesRegistry registry)
    {
        super(label, commandStack, tableNode, tableEditPart);
        
        _shell = shell;
        _currentNode = currentNode;
        
        _usesDialog = usesDialog;
        this.registry=registry;
    }
    
    /**
     * With the dialog off, the count stays at 1; with it on, a cancel returns null, so no command
     * is built.
     */
    protected DefaultCommand getCommand() {
        int numRows = 1;
        
        if (_usesDialog) {
            NumberInputDialog dialog = new NumberInputDialog(_shell, 
                    ResourceHandler.getString("InsertRowAction.AppendRows"), //$NON-NLS-1$
                    ResourceHandler.getString("InsertRowAction.NumberofRows")); //$NON-NLS-1$

            if (dialog.open() == Dialog.OK) {
                // The dialog's value is used as the row count with no further checks.
                numRows = dialog.getValue();
            }
            else {
                return null;
            }
        }
        
        return new InsertRowCommand(getText(), getTableNode(), getTableEditPart(), _currentNode, numRows, registry);
    }
}
