/*
 * Tests the page's Navigation tab, whose table lists navigation rules kept under a
 * this.navigationRules child of the page root. Add and Remove are command buttons beside the
 * table, picked by their order. The edit helper opens a cell with a synthetic click, pumps the
 * event loop, then types into the cell editor and commits it.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCTable;
import com.ibm.designer.ide.xsp.components.HostDesigner;

public class PageNavigationRulesPanelTest {

	private static Button button(Composite parent, int index) {
		int i = 0;
		for (Control c : parent.getChildren()) {
			// i counts only DCCommandButtons, and its post-increment compares before it counts, so
			// index 0 is the first command button among the direct children; the tests use 0 as
			// Add and 1 as Remove.
			if (c instanceof DCCommandButton && i++ == index) return (Button) c;
		}
		return null;
	}

	/** The table of the page's Navigation tab, opened on the page. */
	private static DCTable rules(HostDesigner host, Shell shell) throws Exception {
		return (DCTable) HostDesigner.find(host.openPanel(new PageNavigationRulesPanel(shell, SWT.NONE), host.page().getDocumentElement()), DCTable.class);
	}

	/** The page's navigation rules are listed; Add puts a new rule on the page, Remove takes the selected one away. */
	@Test
	public void addsAndRemovesNavigationRules() throws Exception {
		HostDesigner host = new HostDesigner();
		Element view = host.page().getDocumentElement();
		Shell shell = new Shell(Display.getDefault());
		try {
			DCTable table = rules(host, shell);
			// The buttons are siblings of the table, so they are searched in its parent.
			Composite rows = table.getParent();

			button(rows, 0).notifyListeners(SWT.Selection, null);
			// Adding the first rule creates the this.navigationRules wrapper as the page's first
			// child, holding one navigationRule, and the table shows one row.
			Element rules = HostDesigner.child(view, 0);
			assertEquals("this.navigationRules", rules.getLocalName());
			assertEquals("navigationRule", HostDesigner.child(rules, 0).getLocalName());
			assertEquals(1, table.getItemCount());

			button(rows, 1).notifyListeners(SWT.Selection, null);
			// Removing the only rule leaves the wrapper with no child and the table with no rows.
			assertNull(HostDesigner.child(rules, 0));
			assertEquals(0, table.getItemCount());
		} finally {
			shell.dispose();
		}
	}

	/** A click on a rule's cell opens it; what is typed there and entered is the rule's outcome, or its page. */
	@Test
	public void clickedCellsWriteTheRulesOutcomeAndPage() throws Exception {
		HostDesigner host = new HostDesigner();
		Element view = host.page().getDocumentElement();
		Shell shell = new Shell(Display.getDefault());
		try {
			DCTable table = rules(host, shell);
			button(table.getParent(), 0).notifyListeners(SWT.Selection, null);
			// The table needs a real size and layout, or the cell bounds used by edit would be
			// empty.
			shell.setSize(600, 400);
			shell.layout(true, true);

			edit(table, 0, "saved");
			edit(table, 1, "/home.xsp");
			// The outcome is stored as outcome and the page as viewId, and the table shows them
			// back in columns 0 and 1.
			Element rule = HostDesigner.child(HostDesigner.child(view, 0), 0);
			assertEquals("saved", rule.getAttribute("outcome"));
			assertEquals("/home.xsp", rule.getAttribute("viewId"));
			assertEquals("saved", table.getItem(0).getText(0));
			assertEquals("/home.xsp", table.getItem(0).getText(1));
		} finally {
			shell.dispose();
		}
	}

	/** Clicks the first row's cell of that column, types the text in it and enters it. */
	private static void edit(DCTable table, int column, String text) {
		Event click = new Event();
		// The click lands 2 pixels inside the cell's top-left corner, inside the cell and clear of
		// its edge.
		click.x = table.getItem(0).getBounds(column).x + 2;
		click.y = table.getItem(0).getBounds(column).y + 2;
		table.notifyListeners(SWT.MouseUp, click);
		// Drains pending events so that the cell editor the click opens exists before it is looked
		// up.
		while (table.getDisplay().readAndDispatch()) {
		}
		Text cell = (Text) HostDesigner.find(table, Text.class);
		cell.setText(text);
		// DefaultSelection stands for Enter and commits the typed text to the rule.
		cell.notifyListeners(SWT.DefaultSelection, null);
	}
}
