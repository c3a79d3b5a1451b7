/*
 * Builds the edit part tree for a tabbed panel by the type of the parent edit part: the panel
 * itself at the top, then a header and a content area beneath it, then one tab or tab content part
 * per tabPanel child. Wrapped indices are mapped to the matching tabPanel node. Each child is
 * marked active by comparing that node with its parent's active tab node. Content-area parts share
 * one listener that makes a primary-selected tab content the panel's active tab.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.IndexedNodeWrapperImpl;
import com.ibm.etools.xve.editor.viewer.XVEGraphicalViewerImpl;
import com.ibm.etools.xve.selection.XMLSelectionMediator;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.EditPartViewer;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * EditPartFactory for the tabbedPanel
 * 
 */

public class TabbedPanelEditPartFactory implements EditPartFactory {
	/**
	 * Creates the edit part for the tabbedPanel or one of its parts
	 * 
	 * @param context
	 *            parent EditPart
	 * @param node
	 *            model
	 * @return EditPart
	 */
	public EditPart createEditPart(EditPart context, Object node) {
		EditPart editPart = null;

		if (context instanceof TabbedPanelEditPart) {

			int index = -1;
			if (node instanceof IndexedNodeWrapperImpl) {
				index = ((IndexedNodeWrapperImpl) node).getIndex();
			}
			// Wrapper index 0 becomes the header. Any other index becomes the content area, as
			// does a model that is not an IndexedNodeWrapperImpl and so keeps -1.
			if (index == 0) {
				// 0 == tabs
				editPart = new TabbedPanelHeaderEditPart();
				editPart.setModel(node);
			} else {
				// else content area
				editPart = new TabbedPanelContentAreaEditPart();
				editPart.setModel(node);
			}

		} else if (context instanceof TabbedPanelHeaderEditPart) {
			Object actualModelNode = getModelForChildTabControl(node);
			// figure out if this is the active tab
			boolean isActive = ((TabbedPanelHeaderEditPart) context).getActiveTabNode() == actualModelNode;
			editPart = new TabControlTabEditPart(isActive);
			editPart.setModel(actualModelNode);

		} else if (context instanceof TabbedPanelContentAreaEditPart) {
			// get the actual tabPanel node
			Object actualModelNode = getModelForChildTabControl(node);
			// figure out if this is the active tab
			boolean isActive = ((TabbedPanelContentAreaEditPart) context).getActiveTabNode() == actualModelNode;
			editPart = new TabControlContentAreaEditPart(isActive);
			editPart.setModel(actualModelNode);
			// The same listener instance is added to every content-area part this factory makes.
			editPart.addEditPartListener(listener);

		} else {
			// otherwise the tabbedPanel itself
			editPart = new TabbedPanelEditPart();
			editPart.setModel(node);
		}

		return editPart;
	}

	private Object getModelForChildTabControl(Object node) {

		int index = -1;
		Node tpnode = null;
		if (node instanceof IndexedNodeWrapperImpl) {
			index = ((IndexedNodeWrapperImpl) node).getIndex();
			tpnode = ((IndexedNodeWrapperImpl) node).getNode(); // tabbedPanel node
		}

		// The wrapper's index selects the n-th tabPanel child counting from 0, so with children
		// text, tabPanel A, text, tabPanel B, index 1 returns B. With no match, or with a model
		// that is not a wrapper, the original object is returned unchanged.
		if (tpnode != null) {
			NodeList nl = tpnode.getChildNodes();
			int tabIndex = -1;
			for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				if (n != null && FormModelUtil.isTag(n, "tabPanel", FormModelUtil.getNamespaceUri())) {
					tabIndex++;
					if (tabIndex == index) {
						return n;
					}
				}
			}
		}
		return node;
	}

	private EditPartListener listener = new EditPartListener() {
		public void childAdded(EditPart child, int index) {
		}

		public void partActivated(EditPart editpart) {
		}

		public void partDeactivated(EditPart editpart) {
		}

		public void removingChild(EditPart child, int index) {
		}

		private void setFocusInActivatedTab(final TabbedPanelEditPart tpep) {

			final EditPartViewer ev = tpep.getViewer();
			if (ev != null && ev instanceof XVEGraphicalViewerImpl) {
				final XMLSelectionMediator sm = ((XVEGraphicalViewerImpl) ev).getSelectionMediator();
				if (sm != null) {
					// Resets the selection mediator to its current range, re-applying the
					// selection after setActiveTab has refreshed the panel.
					sm.setRange(sm.getRange());
				}
			}

		}

		public void selectedStateChanged(EditPart ep) {
			// registered on contentArea eparts

			if (ep != null) {
				int selectedState = ep.getSelected();

				if (selectedState == EditPart.SELECTED_PRIMARY) {
					// navigate up to get an TabbedPanelEditPart
					EditPart pep = ep.getParent();
					// Walks up to the nearest TabbedPanelEditPart and stops there. Only a
					// content-area part changes the active tab; any other part ends the walk
					// without effect.
					while (pep != null) {
						if (pep instanceof TabbedPanelEditPart) {
							final TabbedPanelEditPart tpep = (TabbedPanelEditPart) pep;

							if (ep instanceof TabControlContentAreaEditPart) {
								Node tabNode = EditorUtils.getNodeForEditPart(ep);
								tpep.setActiveTab(tabNode);
								setFocusInActivatedTab(tpep);
							}
							break;
						}
						pep = pep.getParent();
					}
				}
			}
		}
	};

}
