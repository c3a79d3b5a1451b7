/*
 * Fills a JFace menu manager with the context menu for a view column or a data table, runs its
 * actions by label, and counts the column children left in the DOM. The asserts check both how
 * many columns there are and where the original ones moved. That catches an insert placed on the
 * wrong side.
 */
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
import com.ibm.designer.ide.xsp.components.internal.panels.datatable.DataTableConstants;

public class ColumnMenusTest {

	/**
	 * Runs the first action item whose text equals the given label, then stops. A label that
	 * matches nothing fails the test with the label as the message.
	 */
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
		Element column = host.viewColumn();
		Element viewPanel = (Element) column.getParentNode();

		MenuManager menu = new MenuManager();
		new ViewPanelProperties().fillMenu(column, Collections.emptyList(), null, menu, host.stack(), HostDesigner.project());
		run(menu, "Insert Column");
		List<Element> columns = HostDesigner.children(viewPanel, "viewColumn");
		assertEquals(2, columns.size());
		// Insert places the new column before the clicked one, which pushes the clicked column
		// from index 0 to 1.
		assertSame(column, columns.get(1));

		run(menu, "Append Column");
		columns = HostDesigner.children(viewPanel, "viewColumn");
		assertEquals(3, columns.size());
		// Append adds at the end, so the clicked column stays at index 1 and the third column is
		// last.
		assertSame(column, columns.get(1));
	}

	/**
	 * On a dropped data table, the context menu the plug-in registers for it inserts a column before its first and
	 * appends one; undo takes both away.
	 */
	@Test
	public void menuOfADataTableInsertsAndAppendsColumns() throws Exception {
		HostDesigner host = new HostDesigner();
		Element table = host.put(HostDesigner.PALETTE.stream().filter(f -> f.tag.equals("dataTable")).findFirst().get());
		List<Element> columns = HostDesigner.children(table, "column");
		// A dropped data table starts with two columns, the baseline for the counts below.
		assertEquals(2, columns.size());

		MenuManager menu = new MenuManager();
		host.fillMenu(table, Collections.emptyList(), null, menu);
		run(menu, DataTableConstants.INSERT_COLUMN);
		assertEquals(3, HostDesigner.children(table, "column").size());
		// Inserting before the first column shifts the old first column to index 1.
		assertSame(columns.get(0), HostDesigner.children(table, "column").get(1));
		run(menu, DataTableConstants.APPEND_COLUMN);
		assertEquals(4, HostDesigner.children(table, "column").size());
		// After the append the order is new, old first, old second, new, so the old second column
		// sits at index 2.
		assertSame(columns.get(1), HostDesigner.children(table, "column").get(2));

		host.undo();
		host.undo();
		// Two undos revert the append and then the insert. The list must then equal the original
		// two elements in their original order.
		assertEquals(columns, HostDesigner.children(table, "column"));
	}
}
