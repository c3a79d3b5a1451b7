package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.domino.xsp.util.NumberInputDialog;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.commands.InsertColumnCommand;
import com.ibm.xsp.registry.FacesRegistry;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

/**
 * Action that builds a command inserting columns at a fixed index; _currentNode is stored but not
 * used when building the command.
 */
public class InsertColumnAction extends TableAction
{
    // either ask the number of columns in a dialog or insert a single column
    private boolean _usesDialog = false;
    
    private Shell _shell = null;
    private Node _currentNode = null;
    private FacesRegistry registry;
    private int _colIndex = 0;
    
    /**
     * Constructor of InsertColumnAction. If this constructor is used, the columns are inserted at index 0.
     * 
     * @param label Label of Action.
     * @param commandStack CommandStack which holds this Action.
     * @param shell Shell of the Editor.
     * @param usesDialog When <code>true</code> the user will be asked the number of columns.
     * @param tableNode Table Node in which the column will be inserted.
     * @param tableEditPart Table EditPart in which the column will be inserted.
     * @param currentNode Current node.
     */
    public InsertColumnAction(String label, CommandStack commandStack, 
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
     * Constructor of InsertColumnAction. If this constructor is used, the columns
     * are inserted at the index given as parameter.
     * 
     * @param label Label of Action.
     * @param commandStack CommandStack which holds this Action.
     * @param shell Shell of the Editor.
     * @param usesDialog When <code>true</code> the user will be asked the number of columns.
     * @param tableNode Table Node in which the column will be inserted.
     * @param tableEditPart Table EditPart in which the column will be inserted.
     * @param colIndex Index of the column which will be inserted.
     */
    public InsertColumnAction(String label, CommandStack commandStack, 
            Shell shell, boolean usesDialog, Node tableNode, EditPart tableEditPart, int colIndex,
            FacesRegistry registry)
    {
        super(label, commandStack, tableNode, tableEditPart);
        
        _shell = shell;
        _colIndex = colIndex;
        _usesDialog = usesDialog;
        this.registry=registry;
    }
    
    /**
     * Returns command to insert a column.
     * 
     * @return InsertColumnCommand
     */
    protected DefaultCommand getCommand() {
        // Defaults to one column; cancelling the dialog returns null so nothing is executed.
        int numCols = 1;
        
        if (_usesDialog) {
            // Uses the same dialog text keys as the append action.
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
        
        // With the node constructor, _colIndex stays 0, so insertion always happens at the first
        // column.
        return new InsertColumnCommand(getText(), getTableNode(), getTableEditPart(), _colIndex, numCols, registry);
    }
}
