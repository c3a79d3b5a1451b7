/*
 * Adds a column to a view panel element through ViewModelUtils.createNewColumn, placed relative to
 * the current column and given the faces registry, null and false, then formats the new element
 * and makes it the command's node.
 */
package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.ViewModelUtils;

import org.w3c.dom.Element;

public class InsertViewColumnCommand extends DefaultCommand {
    private Element _viewPanel = null;
    private Element _currentColumn = null;
    
    public InsertViewColumnCommand(String name,Element viewPanel,Element currentColumn) {
        super(name);
        _currentColumn = currentColumn;
        _viewPanel = viewPanel;
    }
    
    protected void executeCommand() 
    {
        Element content = ViewModelUtils.createNewColumn(_viewPanel,_currentColumn,getFacesRegistry(),null,false);
        FormModelUtil.formatNode(content,null);
        setNode(content);
    }
}
