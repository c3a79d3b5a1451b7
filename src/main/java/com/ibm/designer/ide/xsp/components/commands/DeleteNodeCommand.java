/*
 * Detaches one node from its parent when it has one, then selects another node if one is given;
 * either node may be null.
 */
package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;

import org.w3c.dom.Node;

public class DeleteNodeCommand extends DefaultCommand {
	
	private Node _deleteNode,_selectNode;
	
	public DeleteNodeCommand(String label,Node deleteNode,Node selectNode){
		super(label);
		_selectNode = selectNode;
		_deleteNode = deleteNode;
	}
	
	protected void executeCommand() {
		if(_deleteNode != null && _deleteNode.getParentNode()!=null)
			_deleteNode.getParentNode().removeChild(_deleteNode);
		if (_selectNode!=null){
		setNode(_selectNode);
		};
	}
}
