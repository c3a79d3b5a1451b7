// Stand-in for the page designer's page-model commands and helpers: deletes the element models given, each taken
// out of its parent model and its element out of the page; undo puts the elements back where they were.
package com.ibm.designer.domino.xsp.internal.model.util.commands;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;

public class DeleteCommand extends org.eclipse.gef.commands.Command {
	private final List<?> models;
	/** Where each element was: its parent and its next sibling. */
	private final List<Node[]> places = new ArrayList<Node[]>();

	public DeleteCommand(List<?> models) {
		this.models = models;
	}

	public DeleteCommand() {
		this(new ArrayList<Object>());
	}

	public void execute() {
		places.clear();
		for (Object o : models) {
			ElementModel m = (ElementModel) o;
			places.add(new Node[] { m.getElement().getParentNode(), m.getElement().getNextSibling() });
			m.getParent().delete(m);
		}
	}

	public void undo() {
		for (int i = models.size() - 1; i >= 0; i--) {
			ElementModel m = (ElementModel) models.get(i);
			places.get(i)[0].insertBefore(m.getElement(), places.get(i)[1]);
			m.getParent().refresh();
			m.getParent().notifyListenersModelUpdated(null);
		}
	}
}
