// Stand-in for the page designer's delete action: removes the selected nodes of the editor (its node selection,
// else the nodes of the selected edit parts) through the editor's command stack; undo puts them back.
package com.ibm.designer.domino.xsp.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.etools.xve.selection.XMLNodeSelectionMediator;

public class XSPDeleteAction extends DefaultAction {
	private final IEditorPart editor;

	public XSPDeleteAction(IEditorPart editor) {
		this.editor = editor;
	}

	public GraphicalViewer getViewer() {
		return editor == null ? null : editor.getAdapter(GraphicalViewer.class);
	}

	public void run() {
		GraphicalViewer viewer = getViewer();
		if (viewer == null) return;
		final List<Node> nodes = new ArrayList<Node>();
		XMLNodeSelectionMediator m = editor.getAdapter(XMLNodeSelectionMediator.class);
		NodeList l = m == null ? null : m.getNodeList();
		if (l != null) {
			for (int i = 0; i < l.getLength(); i++) nodes.add(l.item(i));
		} else {
			for (Object p : viewer.getSelectedEditParts()) {
				Node n = EditorUtils.getNodeForEditPart((EditPart) p);
				if (n != null) nodes.add(n);
			}
		}
		final Node[] parents = new Node[nodes.size()], nexts = new Node[nodes.size()];
		viewer.getEditDomain().getCommandStack().execute(new Command() {
			public void execute() {
				for (int i = 0; i < nodes.size(); i++) {
					parents[i] = nodes.get(i).getParentNode();
					nexts[i] = nodes.get(i).getNextSibling();
					if (parents[i] != null) parents[i].removeChild(nodes.get(i));
				}
			}

			public void undo() {
				for (int i = nodes.size() - 1; i >= 0; i--) {
					if (parents[i] != null) parents[i].insertBefore(nodes.get(i), nexts[i]);
				}
			}
		});
	}
}
