/*
 * Checks that Delete on the Values tab removes the selected table row and its selectItem from the
 * combo box. Two items are added by hand before the panel opens, so the table starts with two
 * rows.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.value;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;

public class ValuePanelTest {

	/** Delete on the Values tab takes the selected row and its item off the control. */
	@Test
	public void deleteTakesTheSelectedItemOff() throws Exception {
		HostDesigner host = new HostDesigner();
		Element combo = host.control("comboBox");
		// Red is appended first and so becomes row 0 of the table.
		for (String label : new String[] { "Red", "Blue" }) {
			((Element) combo.appendChild(host.page().createElementNS(HostDesigner.XP, "xp:selectItem"))).setAttribute("itemLabel", label);
		}
		Shell shell = new Shell(Display.getDefault());
		try {
			ValuePanel panel = host.openPanel(new ValuePanel(shell, SWT.NONE), combo);
			Table table = (Table) HostDesigner.find(panel, Table.class);
			table.setSelection(0);
			// setSelection sends no event, so Selection is fired to let the panel learn the chosen
			// row before Delete.
			table.notifyListeners(SWT.Selection, null);
			// Delete is a direct child of the panel and is matched by its literal text.
			for (Control c : panel.getChildren()) {
				if (c instanceof Button && "Delete".equals(((Button) c).getText())) c.notifyListeners(SWT.Selection, null);
			}

			assertEquals(1, table.getItemCount());
			// Red was row 0, so after the delete Blue is the combo's first child and the only
			// selectItem left.
			assertEquals("Blue", HostDesigner.child(combo, 0).getAttribute("itemLabel"));
			assertEquals(1, HostDesigner.children(combo, "selectItem").size());
		} finally {
			shell.dispose();
		}
	}
}
