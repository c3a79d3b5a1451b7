// Stand-in for the page designer's base DOM edit command: runs executeCommand while the page model records each change
// it makes to the page (from the page's mutation events); undo reverts those changes only, and redo makes them again.
package com.ibm.designer.domino.xsp.commands;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

public class DefaultCommand extends org.eclipse.gef.commands.Command {
	private Node node;
	private NodeList nodeList;
	private Object designerProject;
	/** The changes the command made to the page; null when it edits no part of a page. */
	private List<Runnable[]> changes;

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

	/** The part of the page the command edits: its changes to that page are recorded and undone. */
	protected Node getUndoScope() { return null; }

	public void execute() {
		Node scope = getUndoScope();
		changes = null;
		if (scope != null && scope.getParentNode() != null) changes = changes(scope.getOwnerDocument(), this::executeCommand);
		else executeCommand();
	}

	/**
	 * Runs a step on a page and answers each change it made there, as the page's mutation events tell them: what
	 * reverts the change, and what makes it again.
	 */
	public static List<Runnable[]> changes(Node page, Runnable step) {
		List<Runnable[]> changes = new ArrayList<Runnable[]>();
		EventListener record = e -> {
			MutationEvent m = (MutationEvent) e;
			Node target = (Node) m.getTarget();
			if (m.getType().equals("DOMNodeInserted") || m.getType().equals("DOMNodeRemoved")) {
				Node parent = target.getParentNode(), next = target.getNextSibling();
				Runnable remove = () -> parent.removeChild(target);
				Runnable insert = () -> parent.insertBefore(target, next != null && next.getParentNode() == parent ? next : null);
				changes.add(m.getType().equals("DOMNodeInserted") ? new Runnable[] { remove, insert } : new Runnable[] { insert, remove });
			} else if (m.getType().equals("DOMAttrModified")) {
				Element owner = (Element) target;
				org.w3c.dom.Attr a = (org.w3c.dom.Attr) m.getRelatedNode();
				String prev = m.getPrevValue(), next = m.getNewValue();
				Runnable remove = () -> owner.removeAttribute(a.getName());
				changes.add(new Runnable[] {
						m.getAttrChange() == MutationEvent.ADDITION ? remove : () -> owner.setAttributeNS(a.getNamespaceURI(), a.getName(), prev),
						m.getAttrChange() == MutationEvent.REMOVAL ? remove : () -> owner.setAttributeNS(a.getNamespaceURI(), a.getName(), next) });
			} else {
				String prev = m.getPrevValue(), next = m.getNewValue();
				changes.add(new Runnable[] { () -> ((CharacterData) target).setData(prev), () -> ((CharacterData) target).setData(next) });
			}
		};
		String[] types = { "DOMNodeInserted", "DOMNodeRemoved", "DOMAttrModified", "DOMCharacterDataModified" };
		for (String t : types) ((EventTarget) page).addEventListener(t, record, true);
		try {
			step.run();
		} finally {
			for (String t : types) ((EventTarget) page).removeEventListener(t, record, true);
		}
		return changes;
	}

	public boolean canUndo() { return changes != null; }

	/** Reverts the changes the command made, last first; later changes to the page stay. */
	public void undo() {
		for (int i = changes.size() - 1; i >= 0; i--) changes.get(i)[0].run();
	}

	/** Makes the command's changes again (a command that edits no part of a page runs again). */
	public void redo() {
		if (changes == null) execute();
		else for (Runnable[] change : changes) change[1].run();
	}

	protected void executeCommand() {}
}
