package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.actions.CommandAction;
import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.ide.xsp.components.commands.DeleteNodeCommand;

import org.eclipse.gef.commands.CommandStack;
import org.w3c.dom.Node;

/**
 * Deletes one node and then selects another.
 */
public class DeleteXSPNodeAction extends CommandAction
{
  private Node _selectNode;
  private Node _deleteNode;
  
  /**
   * Constructor of DeleteXSPNodeAction.
   * 
   * @param label Label of Action.
   * @param commandStack CommandStack which holds this Action.
   * @param deleteNode Node which should be deleted.
   * @param selectNode Node which should be selected after deleting.
   */
  public DeleteXSPNodeAction(String label, CommandStack commandStack, 
          Node deleteNode, Node selectNode)
  {
      super(label, commandStack);
      
      _selectNode = selectNode;
      _deleteNode = deleteNode;
  }
  
  /**
   * Returns the command that deletes the node.
   * 
   * @return Command
   */
  protected DefaultCommand getCommand()
  {
    return new DeleteNodeCommand(getText(), _deleteNode, _selectNode);
  }
}
