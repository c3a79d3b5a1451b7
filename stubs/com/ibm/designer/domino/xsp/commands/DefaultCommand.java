// Stand-in for the page designer's base DOM edit command: runs executeCommand; undo and redo restore the edited part of
// the page in place as it was before and after the command (its place, and the children, attributes and text of each
// of its nodes).
package com.ibm.designer.domino.xsp.commands;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultCommand extends org.eclipse.gef.commands.Command {
	private Node node;
	private NodeList nodeList;
	private Object designerProject;
	private Node undoScope;
	/** The edited part's parent and next sibling before and after the command. */
	private Node[] undoPlace, redoPlace;
	/** Per node of the edited part: its children, attributes (namespace, name, value) and text before the command. */
	private final Map<Node, Object[]> undoState = new LinkedHashMap<Node, Object[]>();
	/** The same, after the command. */
	private final Map<Node, Object[]> redoState = new LinkedHashMap<Node, Object[]>();

	public DefaultCommand() {}
	public DefaultCommand(String label) { super(label); }

	/** The node the editor selects once the command ran. */
	public void setNode(Element n) { node = n; }
	public void setNode(Node n) { node = n; }
	public Node getNode() { return node; }
	public void setNodeList(NodeList l) { nodeList = l; }
	/** The nodes the editor selects once the command ran. */
	public NodeList getNodeList() { return nodeList; }
	public void setDesignerProject(Object p) { designerProject = p; }
	public com.ibm.xsp.registry.FacesRegistry getFacesRegistry() { return null; }

	/** The part of the page the command edits; undo restores it in place. */
	protected Node getUndoScope() { return null; }

	public void execute() {
		Node scope = getUndoScope();
		undoScope = null;
		undoState.clear();
		redoState.clear();
		if (scope != null && scope.getParentNode() != null) {
			undoScope = scope;
			undoPlace = new Node[] { scope.getParentNode(), scope.getNextSibling() };
			record(scope, undoState);
		}
		executeCommand();
		if (undoScope != null) {
			redoPlace = new Node[] { undoScope.getParentNode(), undoScope.getNextSibling() };
			record(undoScope, redoState);
		}
	}

	private void record(Node n, Map<Node, Object[]> state) {
		List<Node> children = new ArrayList<Node>();
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			children.add(c);
			record(c, state);
		}
		List<String[]> attributes = new ArrayList<String[]>();
		NamedNodeMap m = n.getAttributes();
		for (int i = 0; m != null && i < m.getLength(); i++) {
			Attr a = (Attr) m.item(i);
			attributes.add(new String[] { a.getNamespaceURI(), a.getName(), a.getValue() });
		}
		state.put(n, new Object[] { children, attributes, n instanceof CharacterData ? ((CharacterData) n).getData() : null });
	}

	public boolean canUndo() { return undoScope != null; }

	public void undo() {
		restore(undoPlace, undoState);
	}

	/** Restores the edited part as the command left it (a command that edits no part runs again). */
	public void redo() {
		if (undoScope == null) execute();
		else restore(redoPlace, redoState);
	}

	@SuppressWarnings("unchecked")
	private void restore(Node[] place, Map<Node, Object[]> state) {
		if (undoScope.getParentNode() != place[0]) {
			if (undoScope.getParentNode() != null) undoScope.getParentNode().removeChild(undoScope);
			if (place[0] != null) place[0].insertBefore(undoScope, place[1] != null && place[1].getParentNode() == place[0] ? place[1] : null);
		}
		for (Map.Entry<Node, Object[]> e : state.entrySet()) {
			Node n = e.getKey();
			while (n.getFirstChild() != null) n.removeChild(n.getFirstChild());
			for (Node c : (List<Node>) e.getValue()[0]) n.appendChild(c);
			if (n instanceof Element) {
				Element el = (Element) n;
				while (el.getAttributes().getLength() > 0) el.removeAttributeNode((Attr) el.getAttributes().item(0));
				for (String[] a : (List<String[]>) e.getValue()[1]) el.setAttributeNS(a[0], a[1], a[2]);
			}
			if (n instanceof CharacterData) ((CharacterData) n).setData((String) e.getValue()[2]);
		}
	}

	protected void executeCommand() {}
}
