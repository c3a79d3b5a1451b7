/*
 * Builds an InsertViewColumnCommand for a view panel, positioned by the current column element,
 * with no dialog.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.actions.CommandAction;
import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.ide.xsp.components.commands.InsertViewColumnCommand;

import org.eclipse.gef.commands.CommandStack;
import org.w3c.dom.Element;

public class InsertViewColumnAction extends CommandAction
{
    private Element _currentColumn;
    private Element _viewPanel;
    
    public InsertViewColumnAction(String label, CommandStack commandStack, Element viewPanel,
                                 Element currentColumn)
    {
        super(label, commandStack);
        
        _viewPanel     = viewPanel;
        _currentColumn = currentColumn;
    }
    
    /**
     * Creates a new command each call from the stored panel and column elements.
     */
    protected DefaultCommand getCommand() {
        return new InsertViewColumnCommand(getText(), _viewPanel, _currentColumn);
    }
}
