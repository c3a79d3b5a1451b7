package com.ibm.designer.ide.xsp.components.internal.panels.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCTable;
import com.ibm.designer.ide.xsp.components.HostDesigner;

public class PageNavigationRulesPanelTest {

	private static Button button(Composite parent, int index) {
		int i = 0;
		for (Control c : parent.getChildren()) {
			if (c instanceof DCCommandButton && i++ == index) return (Button) c;
		}
		return null;
	}

	/** The page's navigation rules are listed; Add puts a new rule on the page, Remove takes the selected one away. */
	@Test
	public void addsAndRemovesNavigationRules() throws Exception {
		HostDesigner host = new HostDesigner();
		Element view = host.page().getDocumentElement();
		Shell shell = new Shell(Display.getDefault());
		try {
			PageNavigationRulesPanel panel = host.openPanel(new PageNavigationRulesPanel(shell, SWT.NONE), view);
			DCTable table = (DCTable) HostDesigner.find(panel, DCTable.class);
			Composite rows = table.getParent();

			button(rows, 0).notifyListeners(SWT.Selection, null);
			Element rules = HostDesigner.child(view, 0);
			assertEquals("this.navigationRules", rules.getLocalName());
			assertEquals("navigationRule", HostDesigner.child(rules, 0).getLocalName());
			assertEquals(1, table.getItemCount());

			button(rows, 1).notifyListeners(SWT.Selection, null);
			assertNull(HostDesigner.child(rules, 0));
			assertEquals(0, table.getItemCount());
		} finally {
			shell.dispose();
		}
	}
}
