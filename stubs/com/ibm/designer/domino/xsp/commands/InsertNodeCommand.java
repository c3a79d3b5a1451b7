// Stand-in for the page designer's DOM edit commands: puts a node into a parent element, before a sibling (last for
// none).
package com.ibm.designer.domino.xsp.commands;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class InsertNodeCommand extends DefaultCommand {
	private final Node parent;
	private final Element node;
	private final Object before;

	public InsertNodeCommand(String label, Node parent, Element node, Object before) {
		super(label);
		this.parent = parent;
		this.node = node;
		this.before = before;
	}

	protected Node getUndoScope() {
		return parent;
	}

	protected void executeCommand() {
		parent.insertBefore(node, before instanceof Node ? (Node) before : null);
		setNode(node);
	}
}
