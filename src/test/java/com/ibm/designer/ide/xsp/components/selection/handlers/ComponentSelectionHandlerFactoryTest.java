/*
 * Puts four elements on a page, builds the canvas with two empty maps, and asks the factory for a
 * selection handler for each element's edit part. Each handler's exact class is checked. Because
 * assertSame compares Class objects, a subclass of the expected handler also fails.
 */
package com.ibm.designer.ide.xsp.components.selection.handlers;

import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.domino.xsp.selection.handlers.NonSelectableContainerSelectionHandler;
import com.ibm.etools.xve.selection.handlers.ElementSelectionHandler;
import com.ibm.etools.xve.selection.handlers.SelectionHandler;

public class ComponentSelectionHandlerFactoryTest {

	/** A control on the canvas is selected through the handler registered for its tag; other elements get the default. */
	@Test
	public void handlerFollowsTheControlsTag() throws Exception {
		HostDesigner host = new HostDesigner();
		Element button = host.control("button");
		Element table = host.table(1, 1);
		Element span = host.control("span");
		Element label = host.control("label");
		GraphicalViewer canvas = host.canvas(Collections.emptyMap(), Collections.emptyMap());
		ComponentSelectionHandlerFactory factory = new ComponentSelectionHandlerFactory();

		assertSame(WrappedEditPartSelectionHandler.class,
				factory.createSelectionHandler((GraphicalEditPart) canvas.getEditPartRegistry().get(button)).getClass());
		// A table made by the host's table helper, with one row and one column, gets the table
		// handler.
		assertSame(XSPTableSelectionHandler.class,
				factory.createSelectionHandler((GraphicalEditPart) canvas.getEditPartRegistry().get(table)).getClass());
		GraphicalEditPart spanPart = (GraphicalEditPart) canvas.getEditPartRegistry().get(span);
		SelectionHandler spanHandler = factory.createSelectionHandler(spanPart);
		// A span gets the non-selectable container handler, and that handler must keep the very
		// edit part it was made for.
		assertSame(NonSelectableContainerSelectionHandler.class, spanHandler.getClass());
		assertSame(spanPart, ((ElementSelectionHandler) spanHandler).getGraphicalEditPart());
		// A label has no handler of its own and gets the plain element handler.
		assertSame(ElementSelectionHandler.class,
				factory.createSelectionHandler((GraphicalEditPart) canvas.getEditPartRegistry().get(label)).getClass());
	}
}
