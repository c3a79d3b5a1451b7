/*
 * Builds an InsertDataTableColumnCommand for a data table, using the current column as its
 * position reference; no dialog is involved.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.actions.CommandAction;
import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.ide.xsp.components.commands.InsertDataTableColumnCommand;

import org.eclipse.gef.commands.CommandStack;
import org.w3c.dom.Element;

public class InsertDataTableColumnAction extends CommandAction
{
    private Element _currentColumn;
    private Element _dataTable;
    
    public InsertDataTableColumnAction(String label, CommandStack commandStack, Element dataTable,
                                 Element currentColumn)
    {
        super(label, commandStack);
        
        _dataTable     = dataTable;
        _currentColumn = currentColumn;
    }
    
    /**
     * A new command is created on every call, built from the elements given to the constructor.
     */
    protected DefaultCommand getCommand() {
        return new InsertDataTableColumnCommand(getText(), _dataTable, _currentColumn);
    }
}
