// Stand-in for the page designer's base DOM edit command: runs executeCommand and undoes it by restoring a copy of the edited node.
package com.ibm.designer.domino.xsp.commands;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultCommand extends org.eclipse.gef.commands.Command {
	private Node node;
	private NodeList nodeList;
	private Object designerProject;
	private Node undoTarget;
	private Node undoCopy;

	public DefaultCommand() {}
	public DefaultCommand(String label) { super(label); }

	/** The node the editor selects once the command ran. */
	public void setNode(Element n) { node = n; }
	public void setNode(Node n) { node = n; }
	public Node getNode() { return node; }
	public void setNodeList(NodeList l) { nodeList = l; }
	public void setDesignerProject(Object p) { designerProject = p; }
	public com.ibm.xsp.registry.FacesRegistry getFacesRegistry() { return null; }

	/** The part of the page the command edits; undo puts back a copy of it. */
	protected Node getUndoScope() { return null; }

	public void execute() {
		Node scope = getUndoScope();
		if (scope != null && scope.getParentNode() != null) {
			undoTarget = scope.getParentNode();
			undoCopy = undoTarget.cloneNode(true);
		}
		executeCommand();
	}

	public boolean canUndo() { return undoTarget != null; }

	public void undo() {
		Node parent = undoTarget.getParentNode();
		if (parent != null) {
			parent.replaceChild(undoCopy, undoTarget);
		} else {
			while (undoTarget.getFirstChild() != null) undoTarget.removeChild(undoTarget.getFirstChild());
			for (Node c = undoCopy.getFirstChild(); c != null; c = undoCopy.getFirstChild()) undoTarget.appendChild(c);
		}
		undoTarget = null;
	}

	protected void executeCommand() {}
}
