/*
 * Checks the panel wiring of the palette in two tests. The first loops over every family in
 * HostDesigner.PALETTE. It puts each family on a fresh page with its own shell, opens its panel,
 * and round-trips the id through the first DCText. Faults are collected rather than thrown, so one
 * run reports every failing family. The second test builds a table, a view column and a tabbed
 * panel, looks up their edit parts in the canvas registry, and opens each part's panel; the
 * boolean picks the basics panel or the data panel.
 */
package com.ibm.designer.ide.xsp.components.internal.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.actions.tabpanel.TabPanelBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.table.TableCellBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewColumnBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewColumnDataPanel;

/**
 * Every control family of the palette, dropped on a page, opens its basics panel, which shows and renames it; the
 * parts of controls open their own.
 */
public class FamilyPanelsTest {

	@Test
	public void everyFamilyOpensItsPanelAndIsRenamedThere() throws Exception {
		List<String> failures = new ArrayList<String>();
		// Each family gets a new host and a new shell, and the shell is disposed in finally, so a
		// failing family leaves no widgets or model state behind for the next one.
		for (HostDesigner.Family family : HostDesigner.PALETTE) {
			Shell shell = new Shell(Display.getDefault());
			try {
				HostDesigner host = new HostDesigner();
				Element control = host.put(family);
				// The id is the tag followed by 7, e.g. "button7" for a family tagged button, so a
				// panel that shows some other control's id is caught.
				control.setAttribute("id", family.tag + "7");
				Composite panel = host.openPanel(family, control, shell);
				DCText name = (DCText) HostDesigner.find(panel, DCText.class);
				// When the name field is missing, the failure reads "no name" and the rename step
				// is skipped for that family.
				if (!(family.tag + "7").equals(name == null ? null : name.getText())) {
					failures.add(family.tag + ": its panel shows " + (name == null ? "no name" : name.getText()));
					continue;
				}
				name.setText("renamed");
				if (!"renamed".equals(control.getAttribute("id"))) failures.add(family.tag + ": the name typed is not its id");
			} catch (Throwable e) {
				e.printStackTrace();
				failures.add(family.tag + ": " + e);
			} finally {
				shell.dispose();
			}
		}
		// Comparing with an empty list prints every collected failure in the assertion message.
		assertEquals(new ArrayList<String>(), failures);
	}

	/** A table cell, a view column and a tab clicked on the canvas open their own panels, which the plug-in registers. */
	@Test
	public void clickedPartsOpenTheirOwnPanels() throws Exception {
		HostDesigner host = new HostDesigner();
		// A 1 by 1 table, whose cell is the first child of the table's first child.
		Element cell = HostDesigner.child(HostDesigner.child(host.table(1, 1), 0), 0);
		Element column = host.viewColumn();
		// The tabbed panel family is picked by its tag, and get() throws if the palette has no
		// such family; the tab is then the page's first tabPanel element.
		host.put(HostDesigner.PALETTE.stream().filter(f -> f.tag.equals("tabbedPanel")).findFirst().get());
		Element tab = (Element) host.page().getElementsByTagNameNS(HostDesigner.XP, "tabPanel").item(0);
		GraphicalViewer canvas = host.canvas();
		// The shell of the canvas control is the parent of every panel opened below.
		Composite view = canvas.getControl().getShell();

		assertTrue(host.openPanel(part(canvas, cell), view, false) instanceof TableCellBasicsPanel);
		assertTrue(host.openPanel(part(canvas, column), view, false) instanceof ViewColumnBasicsPanel);
		// The same column opened with true gives its data panel instead of its basics panel.
		assertTrue(host.openPanel(part(canvas, column), view, true) instanceof ViewColumnDataPanel);
		assertTrue(host.openPanel(part(canvas, tab), view, false) instanceof TabPanelBasicsPanel);
	}

	/**
	 * Returns the edit part the canvas registered for the element, or null when it has none.
	 */
	private static EditPart part(GraphicalViewer canvas, Element e) {
		return (EditPart) canvas.getEditPartRegistry().get(e);
	}
}
