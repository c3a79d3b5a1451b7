/*
 * Adds a column to a data table element through DataTableModelUtils.createNewColumn, placed
 * relative to the given current column, then formats the new element and makes it the command's
 * node. executeColumnCommand is a public entry point that runs these same steps directly.
 */
package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.datatable.DataTableModelUtils;

import org.w3c.dom.Element;

public class InsertDataTableColumnCommand extends DefaultCommand {
    private Element _dataTable = null;
    private Element _currentColumn = null;
    
    public InsertDataTableColumnCommand(String name,Element dataTable,Element currentColumn) {
        super(name);
        _currentColumn = currentColumn;
        _dataTable = dataTable;
    }
    
    protected void executeCommand() 
    {
        Element content = DataTableModelUtils.createNewColumn(_dataTable,_currentColumn,getFacesRegistry());
        FormModelUtil.formatNode(content,null);
        setNode(content);
    }
    
    public void executeColumnCommand() 
    {
    	executeCommand();
    }
}
