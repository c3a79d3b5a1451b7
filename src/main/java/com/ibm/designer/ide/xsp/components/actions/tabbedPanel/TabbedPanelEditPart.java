package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.EditPartNodeWrapper;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * EditPart for the tabbedPanel
 * <p>
 * The inactive tabs should only display an tab and not a content area
 * 
 */

public class TabbedPanelEditPart extends EditPartNodeWrapper {
	/**
	 * Starts at the first tab; a node that is not a tabPanel child sets it to -1.
	 */
	private int activeTabIndex = 0; // maintains the index of active tab
	
	public TabbedPanelEditPart() {
		// The wrapper exposes two children: index 0 for the tab headers and the rest for the
		// content area.
		super(2);
	}

	public int getNumTabChildren() {
		NodeList nl = getElement().getChildNodes();
		int counter = 0;
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if ((n != null) && FormModelUtil.isTag(n, "tabPanel", FormModelUtil.getNamespaceUri())) {
				counter++;
			}
		}
		return counter;
	}

	public int getNumTabs() {
		return getNumTabChildren();
	}

	public int getActiveTabindex() {
		// Recovers from -1 by going back to the first tab, but only when tabs exist; with none, -1
		// is returned.
		if (activeTabIndex == -1 && getNumTabs() >0) {
			// set to the first tab if no active tab
			setActiveTab(0);
			return 0;
		}
		return activeTabIndex;
	}

	public void setActiveTab(int atIndex) {
		activeTabIndex = atIndex;
		// Refresh rebuilds the child parts so each tab and content area is created again with its
		// new active flag.
		refresh();
	}

	public void setActiveTab(Node ctab) {
		activeTabIndex = getIndexOfChildNode(ctab);
		refresh();
	}

	private int getIndexOfChildNode(Node ctab) {
		NodeList nl = getElement().getChildNodes();

		int index = 0;
		Node n = null;
		for (int i = 0; i < nl.getLength(); i++) {
			n = nl.item(i);
			// The index counts only tabPanel children, so for children text, tabPanel A, text,
			// tabPanel B, clicking B gives 1.
			if (n != null && n == ctab && FormModelUtil.isTag(n, "tabPanel", FormModelUtil.getNamespaceUri())) {
				// Keep track of which child/tab is currently active
				index++;
				return index -1;
			} else if (FormModelUtil.isTag(n, "tabPanel", FormModelUtil.getNamespaceUri())) {
				// The tabPanel is an child but not the one cliked
				index++;
			}
		}

		// node is not a tabPanel child
		return -1;

	}

	public Node getActiveTabNode() {

		Node ctab = null;

		Node tpnode = getNode();
		if (tpnode != null && FormModelUtil.isTag(tpnode, "tabbedPanel", FormModelUtil.getNamespaceUri())) {
			NodeList nl = tpnode.getChildNodes();
			int tabIndex = 0;
			for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				// Returns null when the active index is -1 or beyond the number of tabs.
				if (tpnode != null && FormModelUtil.isTag(n, "tabPanel", FormModelUtil.getNamespaceUri())) {
					if (activeTabIndex == tabIndex) {
						return n;
					}
					tabIndex++;
				}
			}
		}
		return ctab;
	}

}
