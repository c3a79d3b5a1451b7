/*
 * Drops a tabbed panel on a HostDesigner page, then drives the context menu that
 * TabbedPanelControlProperties fills for one of its tabs. Running the menu's actions changes the
 * page DOM, and the test reads the DOM back by counting tabPanel children. The actions are built
 * against host.stack(), so they run as commands on that stack.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;

public class TabbedPanelControlPropertiesTest {

	/**
	 * Returns the first action item whose label equals text; other contribution kinds such as
	 * separators are skipped, and a missing label fails the test with that label as its message.
	 */
	private static ActionContributionItem item(MenuManager menu, String text) {
		for (IContributionItem i : menu.getItems()) {
			if (i instanceof ActionContributionItem && text.equals(((ActionContributionItem) i).getAction().getText())) {
				return (ActionContributionItem) i;
			}
		}
		throw new AssertionError(text);
	}

	/** On a tab of a dropped tabbed panel, the context menu inserts a new tab before it and appends one at the end. */
	@Test
	public void menuOfATabInsertsAndAppendsTabs() throws Exception {
		HostDesigner host = new HostDesigner();
		host.drop(new TabbedPanelDropAction(), "tabbedPanel", host.page().getDocumentElement());
		// The dropped panel is taken as the root's first child, so the page must start with no
		// other children.
		Element tabbedPanel = HostDesigner.child(host.page().getDocumentElement(), 0);
		List<Element> tabs = HostDesigner.children(tabbedPanel, "tabPanel");
		// The drop action creates the panel with two tabs.
		assertEquals(2, tabs.size());
		Element second = tabs.get(1);

		MenuManager menu = new MenuManager();
		// Fills the menu for the second tab, with an empty selection list and null as the third
		// argument.
		new TabbedPanelControlProperties().fillMenu(second, Collections.emptyList(), null, menu, host.stack(), HostDesigner.project());
		assertFalse(item(menu, "Select Active Tab Contents").getAction().isEnabled());

		item(menu, "Insert Tab").getAction().run();
		tabs = HostDesigner.children(tabbedPanel, "tabPanel");
		assertEquals(3, tabs.size());
		// The new tab goes before the clicked one, moving it from index 1 to index 2.
		assertSame(second, tabs.get(2));

		// The same menu is reused after Insert; Append adds at the end, bringing the count to
		// four.
		item(menu, "Append Tab").getAction().run();
		assertEquals(4, HostDesigner.children(tabbedPanel, "tabPanel").size());
	}
}
