package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.w3c.dom.Node;

/**
 * EditPart for one of the tabs within a tab control
 * 
 */

public class TabControlContentAreaEditPart extends FormElementEditPart {

	/**
	 * Fixed when the part is built; changing the active tab needs a new part from the factory.
	 */
	private boolean _isActive = false;

	public TabControlContentAreaEditPart(boolean isActive) {
		super();
		_isActive = isActive;
	}

	public boolean isActiveTab() {
		return _isActive;
	}

	protected void refreshChildren() {
		super.refreshChildren();
		// Listeners are hooked again after every child refresh so newly created children are
		// covered too.
		hookEditPartListener(this);
	}

	// For tab content eparts, we need to listen to children as well as children's chidlren
	// (scenario: Grid within tabbed paanel)
	private void hookEditPartListener(EditPart modelEp) {
		List children = modelEp.getChildren();
		if (children != null && !children.isEmpty()) {
			for (final Iterator cItr = children.iterator(); cItr.hasNext();) {
				Object child = cItr.next();
				if (child instanceof EditPart) {
					EditPart childEp = (EditPart) child;
					EditPartListener listener = this.listener;
					// The same listener instance is added again on each refresh, so one child may
					// hold it more than once.
					childEp.addEditPartListener(listener);

					// now recurse into children to see if they too have children
					List granChildren = childEp.getChildren();
					if (granChildren != null && !granChildren.isEmpty()) {
						// Recursion goes as deep as the nesting, so selecting something inside a
						// grid inside the tab still reaches this listener.
						hookEditPartListener(childEp);
					}
				}
			}
		}

	}

	private EditPartListener listener = new TabContentsEditPartListener(this);

	/**
	 * Listener that listens for selection events for tab contents eparts
	 * 
	 */
	private class TabContentsEditPartListener extends EditPartListener.Stub {

		private EditPart _tabEditPart = null;

		public TabContentsEditPartListener(EditPart tabEditPart) {
			_tabEditPart = tabEditPart;

		}

		@Override
		public void selectedStateChanged(EditPart ep) {
			// Only an inactive tab reacts; selecting inside the active tab leaves the active index
			// alone.
			if (!_isActive && ep != null) {
				// If _tabEditPart is inactive tab and it or any of its children get selected
				int selectedState = ep.getSelected();

				if (selectedState == EditPart.SELECTED_PRIMARY) {
					// navigate up to get an TabbedPanelEditPart
					EditPart pep = _tabEditPart.getParent();

					// Walks up through any number of wrapper parts until the owning
					// TabbedPanelEditPart is found; with none, nothing happens.
					while (pep != null) {
						if (pep instanceof TabbedPanelEditPart) {
							TabbedPanelEditPart tpep = (TabbedPanelEditPart) pep;
							Node tabNode = EditorUtils.getNodeForEditPart(_tabEditPart);
							tpep.setActiveTab(tabNode);
							break;
						}
						pep = pep.getParent();
					}
				}
			}
		}
	}
}
