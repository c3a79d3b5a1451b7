/*
 * Runs the Select Data Table entry of a column's context menu and checks that the canvas then
 * selects exactly the table's edit part. It then opens the properties panel for the column's edit
 * part and checks that its first text field shows the table's id.
 */
package com.ibm.designer.ide.xsp.components.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.internal.panels.datatable.DataTableConstants;
import com.ibm.etools.xve.editpart.ElementEditPart;

/** The editor selects on its canvas what a Select command names; a click on a part of a control shows that control's panel. */
public class SelectCommandsTest {

	@Test
	public void selectDatatableSelectsItAndAColumnShowsItsPanel() throws Exception {
		HostDesigner host = new HostDesigner();
		Element table = host.put(HostDesigner.PALETTE.stream().filter(f -> f.tag.equals("dataTable")).findFirst().get());
		Element column = HostDesigner.child(table, 0);
		GraphicalViewer canvas = host.canvas();

		MenuManager menu = new MenuManager();
		// The menu is filled for the column, not the table, so the command has to reach up to the
		// enclosing table.
		host.fillMenu(column, Collections.emptyList(), null, menu);
		for (IContributionItem i : menu.getItems()) {
			// Every item with a matching label is run. If nothing matches, the selection stays
			// empty and the size assert fails.
			if (i instanceof ActionContributionItem && DataTableConstants.SELECT_DATA_TABLE.equals(((ActionContributionItem) i).getAction().getText())) {
				((ActionContributionItem) i).getAction().run();
			}
		}
		// Dispatches pending events until none are left, so that work queued by the command is
		// done before the selection is read.
		while (Display.getCurrent().readAndDispatch()) {
		}
		assertEquals(1, canvas.getSelectedEditParts().size());
		assertSame(table, ((ElementEditPart) canvas.getSelectedEditParts().get(0)).getElement());

		Shell view = new Shell();
		host.openPanel((EditPart) canvas.getEditPartRegistry().get(column), view, false);
		// The first Text found in the panel's shell must hold the table's id, which shows that the
		// column's panel is the table's panel.
		assertEquals(table.getAttribute("id"), ((Text) HostDesigner.find(view, Text.class)).getText());
	}
}
