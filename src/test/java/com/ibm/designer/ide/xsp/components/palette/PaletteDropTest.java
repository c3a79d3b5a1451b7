/*
 * Drives three palette drop actions through the host and checks the elements they leave in the
 * page DOM: a link with a fresh id and default text, a panel with a fixed width, and a table
 * shaped by its dialog's spinners. The table test answers the dialog from a task queued on the
 * display before the drop. That task runs while the dialog's event loop is waiting.
 */
package com.ibm.designer.ide.xsp.components.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.domino.xsp.util.Spinner;
import com.ibm.designer.ide.xsp.components.HostDesigner;

/** Palette drops build the control's element with its defaults at the caret; undo takes it out. */
public class PaletteDropTest {

	@Test
	public void droppedLinkGetsAFreeIdItsTextAndGoesAtTheCaret() throws Exception {
		HostDesigner host = new HostDesigner();
		Element panel = host.control("panel");
		// An existing link already holds the id link1, so the dropped link must take the next free
		// id, link2.
		host.control("link").setAttribute("id", "link1");

		// Dropped into the panel, the new link is expected as the panel's first child.
		host.drop(new LinkDropAction(), "link", panel);

		Element link = HostDesigner.child(panel, 0);
		assertEquals("link", link.getLocalName());
		assertEquals("link2", link.getAttribute("id"));
		assertEquals("Link", link.getAttribute("text"));
		// Undo removes the dropped link, which leaves the panel with no first child.
		host.undo();
		assertNull(HostDesigner.child(panel, 0));
	}

	@Test
	public void droppedPanelIsFiveEmWide() throws Exception {
		HostDesigner host = new HostDesigner();
		Element view = host.page().getDocumentElement();

		host.drop(new PanelDropAction(), "panel", view);

		Element panel = HostDesigner.child(view, 0);
		assertSame(view, panel.getParentNode());
		assertEquals("width: 5em;", panel.getAttribute("style"));
	}

	/** The table entry's dialog makes a table of the rows and columns set in its spinners. */
	@Test
	public void droppedTableHasTheRowsAndColumnsOfItsDialog() throws Exception {
		HostDesigner host = new HostDesigner();
		host.canvas();
		Display display = Display.getDefault();
		// This task is queued before the drop so that it runs inside the dialog's event loop. It
		// scans every open shell and acts only on a shell holding at least two spinners.
		display.asyncExec(() -> {
			for (Shell dialog : display.getShells()) {
				List<Spinner> spinners = new ArrayList<Spinner>();
				spinners(dialog, spinners);
				if (spinners.size() < 2) continue;
				// The first spinner found sets 3 rows and the second sets 4 columns, which matches
				// the asserts below.
				spinners.get(0).setSelection(3);
				spinners.get(1).setSelection(4);
				// Sends a Selection event to the dialog's OK button in place of a click.
				HostDesigner.okButton(dialog).notifyListeners(SWT.Selection, null);
			}
		});

		host.drop(new TableDropAction(), "table", host.page().getDocumentElement());

		Element table = HostDesigner.child(host.page().getDocumentElement(), 0);
		assertEquals(3, HostDesigner.children(table, "tr").size());
		// Columns are counted in the child at index 2, the third and last of the three rows.
		assertEquals(4, HostDesigner.children(HostDesigner.child(table, 2), "td").size());
	}

	/**
	 * Collects spinners depth first in widget order, so indexes 0 and 1 are the first two spinners
	 * found in the dialog.
	 */
	private static void spinners(Composite parent, List<Spinner> found) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Spinner) found.add((Spinner) c);
			else if (c instanceof Composite) spinners((Composite) c, found);
		}
	}
}
