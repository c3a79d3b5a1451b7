/*
 * Puts a dialog control on a HostDesigner page and builds a canvas with the dialog edit-part and
 * composite-figure factories. The first test starts the plug-in and checks that
 * DialogStyleClassFactory was registered for the dialog tag. It then checks that a child control's
 * figure lands in the dialog figure's content pane. The second test checks that removing the
 * dialog and refreshing the canvas disposes a colour made by the header's style.
 */
package com.ibm.designer.ide.xsp.components.figures;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.swt.graphics.Color;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.style.factory.XFacesStyleRegistry;
import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.etools.xve.renderer.figures.ElementFigure;

/** A dialog on the canvas: its controls are drawn between its header and footer, styled by the factory the started plug-in registered. */
public class DialogCanvasTest {

	@Test
	public void dialogDrawsItsControlsInItsBody() throws Exception {
		// The plug-in must be started before the registry lookup; the factory is keyed by
		// namespace and local name "dialog".
		HostDesigner.startPlugin();
		assertTrue(XFacesStyleRegistry.getInstance().getStyleFactory(new XPagesKey(HostDesigner.XP, "dialog")) instanceof DialogStyleClassFactory);
		HostDesigner host = new HostDesigner();
		Element dialog = host.control("dialog");
		Element button = host.page().createElementNS(HostDesigner.XP, "xp:button");
		// The button is appended before the canvas is built, so the registry already has an edit
		// part for it.
		dialog.appendChild(button);

		// The first map holds edit-part factories and the second holds figure factories, both
		// keyed by "dialog"; no painter map is passed.
		GraphicalViewer canvas = host.canvas(Collections.singletonMap("dialog", new DialogEditPartFactory()),
				Collections.singletonMap("dialog", new DialogCompositeFigureFactory()));

		GraphicalEditPart part = (GraphicalEditPart) canvas.getEditPartRegistry().get(dialog);
		assertTrue(part instanceof DialogEditPart);
		DialogContainerFigure figure = (DialogContainerFigure) part.getFigure();
		GraphicalEditPart buttonPart = (GraphicalEditPart) canvas.getEditPartRegistry().get(button);
		// The button's figure hangs under the content pane, not under the dialog figure itself.
		assertSame(figure.getContentPane(), buttonPart.getFigure().getParent());
	}

	/** Removing a dialog from the page frees the colours its header's style made. */
	@Test
	public void removedDialogFreesItsHeaderColors() throws Exception {
		HostDesigner host = new HostDesigner();
		Element dialog = host.control("dialog");
		GraphicalViewer canvas = host.canvas(Collections.singletonMap("dialog", new DialogEditPartFactory()),
				Collections.singletonMap("dialog", new DialogCompositeFigureFactory()));
		DialogContainerFigure figure = (DialogContainerFigure) ((GraphicalEditPart) canvas.getEditPartRegistry().get(dialog)).getFigure();
		// The dialog figure's first child is taken as the header, and the colour at index 12 is
		// read from its style.
		Color background = ((ElementFigure) figure.getChildren().get(0)).getStyle().getColor(12);
		assertFalse(background.isDisposed());

		// Removing the element from the DOM alone does not update the canvas; refreshing the
		// contents edit part drops the dialog's edit part, and that is when the colour gets
		// disposed.
		host.page().getDocumentElement().removeChild(dialog);
		((AbstractEditPart) canvas.getContents()).refresh();
		assertTrue(background.isDisposed());
	}
}
