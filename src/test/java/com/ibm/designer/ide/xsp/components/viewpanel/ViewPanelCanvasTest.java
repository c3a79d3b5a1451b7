/*
 * Adds a facets element to a view panel, holding a title keyed viewTitle and a pager keyed
 * headerPager. It then builds the canvas and checks the structure of the edit parts under the
 * panel.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import static org.junit.Assert.assertTrue;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;

/** A view panel on the canvas, with its title above its header pager: both header rows hold header tables. */
public class ViewPanelCanvasTest {

	@Test
	public void secondHeaderRowHoldsAHeaderTable() throws Exception {
		HostDesigner host = new HostDesigner();
		Element column = host.viewColumn();
		Element view = (Element) column.getParentNode();
		Element facets = host.page().createElementNS(HostDesigner.XP, "xp:this.facets");
		view.appendChild(facets);
		Element title = host.page().createElementNS(HostDesigner.XP, "xp:viewTitle");
		// Each facet child is named by an xp:key attribute in the XP namespace.
		title.setAttributeNS(HostDesigner.XP, "xp:key", "viewTitle");
		title.setAttribute("panelPosition", "top");
		facets.appendChild(title);
		Element pager = host.page().createElementNS(HostDesigner.XP, "xp:pager");
		pager.setAttributeNS(HostDesigner.XP, "xp:key", "headerPager");
		pager.setAttribute("panelPosition", "bottom");
		facets.appendChild(pager);

		GraphicalViewer canvas = host.canvas();
		EditPart panel = (EditPart) canvas.getEditPartRegistry().get(view);
		// The panel's child at index 1 is taken as the second header row, and its first child as
		// the cell. Fewer children make get throw IndexOutOfBoundsException.
		EditPart secondRow = (EditPart) panel.getChildren().get(1);
		EditPart cell = (EditPart) secondRow.getChildren().get(0);
		// Only the type of the cell's first child is checked.
		assertTrue(cell.getChildren().get(0) instanceof ViewHeaderTableEditPart);
	}
}
