package com.ibm.designer.ide.xsp.components.selection.handlers;

import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.etools.xve.selection.handlers.ElementSelectionHandler;

public class ComponentSelectionHandlerFactoryTest {

	/** A control on the canvas is selected through the handler registered for its tag; other elements get the default. */
	@Test
	public void handlerFollowsTheControlsTag() throws Exception {
		HostDesigner host = new HostDesigner();
		Element button = host.control("button");
		Element table = host.table(1, 1);
		Element span = host.control("span");
		GraphicalViewer canvas = host.canvas(Collections.emptyMap(), Collections.emptyMap());
		ComponentSelectionHandlerFactory factory = new ComponentSelectionHandlerFactory();

		assertSame(WrappedEditPartSelectionHandler.class,
				factory.createSelectionHandler((GraphicalEditPart) canvas.getEditPartRegistry().get(button)).getClass());
		assertSame(XSPTableSelectionHandler.class,
				factory.createSelectionHandler((GraphicalEditPart) canvas.getEditPartRegistry().get(table)).getClass());
		assertSame(ElementSelectionHandler.class,
				factory.createSelectionHandler((GraphicalEditPart) canvas.getEditPartRegistry().get(span)).getClass());
	}
}
