/*
 * Makes a single node the selection, either as a one-item node list or, when useRange is set,
 * through setNode.
 */
package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.etools.xve.selection.XMLNodeList;

import org.w3c.dom.Node;

/**
 * Selects a node.
 */
public class SelectNodeCommand extends DefaultCommand {

	private Node _node = null;
	private boolean useRange = false;
	
	/**
	 * Defaults to the node-list form of selection.
	 */
	public SelectNodeCommand(String determineRowColTextualDescription, Node node) {
		this(determineRowColTextualDescription, node, false);
	}
	
	public SelectNodeCommand(String determineRowColTextualDescription, Node node, boolean useRange) {
		super(determineRowColTextualDescription);
		this._node = node;
		this.useRange = useRange;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.designer.domino.xsp.commands.DefaultCommand#executeCommand()
	 */
	@Override
	protected void executeCommand() {
		// With no node, the command leaves the selection unchanged.
		if (_node != null) {
			// The node-list form wraps the node in a new XMLNodeList; the range form passes the
			// node itself.
			if (!useRange) {
				XMLNodeList nodeList = new XMLNodeList();
				nodeList.appendNode(_node);
				setNodeList(nodeList);
			} else {
				setNode(_node);
			}
		}
	}

}
