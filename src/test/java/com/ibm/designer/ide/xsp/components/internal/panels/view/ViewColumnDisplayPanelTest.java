/*
 * Ticks the display options of a view column and of a view panel and checks the attributes and
 * child elements they write. The button helper searches the whole widget tree by text, and click
 * sets the state and fires the Selection event the panels listen for.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

public class ViewColumnDisplayPanelTest {

	/**
	 * Depth-first, pre-order: each child is tested before its own descendants and before its later
	 * siblings, and the first exact text match is returned.
	 */
	private static Button button(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && text.equals(((Button) c).getText())) return (Button) c;
			Button b = c instanceof Composite ? button((Composite) c, text) : null;
			if (b != null) return b;
		}
		// Null when no Button anywhere under parent has that text.
		return null;
	}

	private static void click(Button b, boolean selected) {
		// setSelection alone sends no event, so the handler only runs through the notify below.
		b.setSelection(selected);
		b.notifyListeners(SWT.Selection, null);
	}

	/** A view column shown as links writes displayAs="link", its open mode goes to openDocAsReadonly. */
	@Test
	public void displayAsLinkAndOpenMode() throws Exception {
		HostDesigner host = new HostDesigner();
		Element column = host.viewColumn();
		Shell shell = new Shell(Display.getDefault());
		try {
			ViewColumnDisplayPanel panel = host.openPanel(new ViewColumnDisplayPanel(shell, SWT.NONE), column);

			click(button(panel, ResourceHandler.getString("ViewColumnBasicsPanel.Showvaluesinthiscolumnaslinks")), true);
			assertEquals("link", column.getAttribute("displayAs"));
			click(button(panel, "Read only"), true);
			assertEquals("true", column.getAttribute("openDocAsReadonly"));
			// Choosing Edit, the other open mode, removes openDocAsReadonly instead of writing
			// false.
			click(button(panel, "Edit"), true);
			assertFalse(column.hasAttribute("openDocAsReadonly"));
			// Unticking the links option removes displayAs entirely.
			click(button(panel, ResourceHandler.getString("ViewColumnBasicsPanel.Showvaluesinthiscolumnaslinks")), false);
			assertFalse(column.hasAttribute("displayAs"));
		} finally {
			shell.dispose();
		}
	}

	/** A view panel's pager in header goes into its facets, which come first in the view panel. */
	@Test
	public void pagerInHeaderGoesIntoTheFacets() throws Exception {
		HostDesigner host = new HostDesigner();
		// The view panel is the column's parent.
		Element view = (Element) host.viewColumn().getParentNode();
		Shell shell = new Shell(Display.getDefault());
		try {
			ViewDisplayPanel panel = host.openPanel(new ViewDisplayPanel(shell, SWT.NONE), view);

			click(button(panel, ResourceHandler.getString("ViewDisplayPanel.Showpagerinheader")), true);
			// The facets become the view's first child, ahead of the column that is already there.
			Element facets = HostDesigner.child(view, 0);
			assertEquals("this.facets", facets.getLocalName());
			// The pager is keyed headerPager inside the facets.
			assertEquals("headerPager", HostDesigner.child(facets, 0).getAttribute("xp:key"));
		} finally {
			shell.dispose();
		}
	}
}
