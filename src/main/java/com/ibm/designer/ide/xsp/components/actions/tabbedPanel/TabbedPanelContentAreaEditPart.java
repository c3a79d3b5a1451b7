/*
 * Node-wrapper edit part for the tabbed panel's content area. It counts the tabPanel children of
 * its element and forwards active-tab queries to a parent TabbedPanelEditPart.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.EditPartNodeWrapper;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wrapper EditPart for the tabbedPanelControl DOM
 * 
 */

public class TabbedPanelContentAreaEditPart extends EditPartNodeWrapper {

	public int getNumChildren() {
		NodeList nl = getElement().getChildNodes();
		int counter = 0;
		// Only tabPanel elements count, so whitespace text nodes are skipped: the children text,
		// tabPanel, text, tabPanel give 2.
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if ((n != null) && FormModelUtil.isTag(n, "tabPanel", FormModelUtil.getNamespaceUri())) {
				counter++;
			}
		}
		return counter;
	}

	public int getActiveTabindex() {

		int activeTabIndex = -1;

		EditPart ep = getParent(); // TabbedPanelEditPart
		
		// parent may be null
		if (ep != null && ep instanceof TabbedPanelEditPart) {
			TabbedPanelEditPart tep = (TabbedPanelEditPart) ep;
			activeTabIndex = tep.getActiveTabindex();
		}
		return activeTabIndex;
	}

	public Node getActiveTabNode() {

		Node ctabNode = null;

		EditPart ep = getParent(); // TabbedPanelEditPart
		if (ep instanceof TabbedPanelEditPart) {
			TabbedPanelEditPart tep = (TabbedPanelEditPart) ep;
			ctabNode = tep.getActiveTabNode();
		}
		return ctabNode;
	}

}
