// Stand-in for the page designer's style-sheet tools: lists the style sheets of the page whose panel data a viewer shows.
package com.ibm.designer.domino.xsp.internal.css;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.internal.model.util.IElementModelListener;

public class StyleSheetContentProvider implements org.eclipse.jface.viewers.ITreeContentProvider {
	private final IElementModelListener listener;
	private StyleSheetElementRoot root;

	public StyleSheetContentProvider(IElementModelListener listener) {
		this.listener = listener;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		root = newInput instanceof IPanelExtraData ? new StyleSheetElementRoot(((IPanelExtraData) newInput).getDocument(), (IDominoDesignerProject) ((IPanelExtraData) newInput).getDesignerProject()) : null;
		if (root != null && listener != null) root.addElementModelListener(listener);
	}

	public StyleSheetElementRoot getStyleSheetRoot() {
		return root;
	}

	/** The linked style sheets of that href. */
	public List<StyleSheetElement> getSelectionFor(String href) {
		List<StyleSheetElement> l = new ArrayList<StyleSheetElement>();
		for (Object m : root == null ? new ArrayList<Object>() : root.getElements()) if (((StyleSheetElement) m).getHref().equals(href)) l.add((StyleSheetElement) m);
		return l;
	}

	public Object[] getElements(Object input) {
		return root == null ? new Object[0] : root.getElements().toArray();
	}

	public Object[] getChildren(Object parent) {
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}
}
