package com.ibm.designer.ide.xsp.components.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;

public class ViewPanelPropertiesTest {

	private static void run(MenuManager menu, String text) {
		for (IContributionItem i : menu.getItems()) {
			if (i instanceof ActionContributionItem && text.equals(((ActionContributionItem) i).getAction().getText())) {
				((ActionContributionItem) i).getAction().run();
				return;
			}
		}
		throw new AssertionError(text);
	}

	/** On a column of a view panel, the context menu inserts a column before it and appends one at the end. */
	@Test
	public void menuOfAColumnInsertsAndAppendsColumns() throws Exception {
		HostDesigner host = new HostDesigner();
		Element viewPanel = host.control("viewPanel");
		Element column = host.page().createElementNS(HostDesigner.XP, "xp:viewColumn");
		viewPanel.appendChild(column);

		MenuManager menu = new MenuManager();
		new ViewPanelProperties().fillMenu(column, Collections.emptyList(), null, menu, host.stack(), HostDesigner.project());
		run(menu, "Insert Column");
		List<Element> columns = HostDesigner.children(viewPanel, "viewColumn");
		assertEquals(2, columns.size());
		assertSame(column, columns.get(1));

		run(menu, "Append Column");
		columns = HostDesigner.children(viewPanel, "viewColumn");
		assertEquals(3, columns.size());
		assertSame(column, columns.get(1));
	}
}
