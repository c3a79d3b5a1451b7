/*
 * Builds an AppendColumnsCommand that adds columns to a table. It adds one column unless the
 * action was built with usesDialog set; in that case a NumberInputDialog asks how many. The label,
 * table node and table edit part come from TableAction. The shell is needed only for that dialog,
 * and the FacesRegistry goes straight to the command.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.domino.xsp.util.NumberInputDialog;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.commands.AppendColumnsCommand;
import com.ibm.xsp.registry.FacesRegistry;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

public class AppendColumnsAction extends TableAction
{
    /**
     * When false, getCommand skips the dialog entirely and appends exactly one column.
     */
    private boolean _usesDialog = false;

    private Shell _shell = null;
    private FacesRegistry registry;
    
    public AppendColumnsAction(String label, CommandStack commandStack, 
            Shell shell, boolean usesDialog, Node tableNode, EditPart tableEditPart, Node currentNode,
            FacesRegistry registry)
    {
        super(label, commandStack, tableNode, tableEditPart);
        
        _shell = shell;
        
        _usesDialog = usesDialog;
        this.registry=registry;
    }
    
    /**
     * Returns null when the user cancels the dialog, so no command is built; on OK the dialog's
     * value is passed to the command as the column count.
     */
    protected DefaultCommand getCommand() {
        int numCols = 1;
        
        if (_usesDialog) {
            NumberInputDialog dialog = new NumberInputDialog(_shell, 
                    ResourceHandler.getString("InsertColumnAction.AppendColumns"), //$NON-NLS-1$
                    ResourceHandler.getString("InsertColumnAction.NumberofColumns")); //$NON-NLS-1$

            if (dialog.open() == Dialog.OK) {
                numCols = dialog.getValue();
            }
            else {
                return null;
            }
        }
        
        // getText() supplies the action label, which also serves as the command label.
        return new AppendColumnsCommand(getText(), getTableNode(), getTableEditPart(), numCols, registry);
    }
}
