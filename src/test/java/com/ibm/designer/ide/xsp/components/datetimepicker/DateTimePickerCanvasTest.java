/*
 * Builds a canvas with the plug-in's edit-part and painter factories for dateTimePicker and checks
 * how a time picker is drawn. The picker must be drawn as two children: an input-text field, and a
 * button painted by DateTimePickerPainter. The button is then rendered off-screen through
 * HostDesigner.draw, and the colour of one pixel is sampled.
 */
package com.ibm.designer.ide.xsp.components.datetimepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.painter.DateTimePickerPainter;
import com.ibm.designer.ide.xsp.components.painter.DateTimePickerPainterFactory;
import com.ibm.designer.ide.xsp.components.styles.XFStyleDateTimePicker;
import com.ibm.designer.ide.xsp.components.styles.XFStyleInputText;
import com.ibm.etools.xve.renderer.figures.ElementFigure;

/** A time picker on the canvas: an edit field, then its picker button, filled by the picker's painter. */
public class DateTimePickerCanvasTest {

	@Test
	public void timePickerShowsAFieldAndItsButton() throws Exception {
		HostDesigner host = new HostDesigner();
		Element picker = host.control("dateTimePicker");
		// The type is set before the canvas is built, because the edit parts are created when the
		// canvas is made.
		picker.setAttribute("type", "time");
		// The maps are keyed by local tag name: the edit-part factories, an empty second map, then
		// the painter factories.
		GraphicalViewer canvas = host.canvas(Collections.singletonMap("dateTimePicker", new DateTimePickerEditPartFactory()),
				Collections.emptyMap(), Collections.singletonMap("dateTimePicker", new DateTimePickerPainterFactory()));

		// The picker's own edit part, looked up by its element, holds the field and the button as
		// its children, in that order.
		List<?> parts = ((GraphicalEditPart) canvas.getEditPartRegistry().get(picker)).getChildren();
		assertEquals(2, parts.size());
		ElementFigure field = (ElementFigure) ((GraphicalEditPart) parts.get(0)).getFigure();
		ElementFigure button = (ElementFigure) ((GraphicalEditPart) parts.get(1)).getFigure();
		assertTrue(field.getStyle() instanceof XFStyleInputText);
		assertTrue(button.getStyle() instanceof XFStyleDateTimePicker);
		assertTrue(button.getPainter() instanceof DateTimePickerPainter);

		// The bounds are set before drawing so the figure paints over the same 40 by 20 area as
		// the image.
		button.setBounds(new Rectangle(0, 0, 40, 20));
		ImageData drawn = HostDesigner.draw(button, 40, 20);
		// getPixel returns a palette index, which the palette turns into an RGB; the point (5, 10)
		// is near the left edge of the button at half its height.
		assertEquals(new RGB(236, 233, 216), drawn.palette.getRGB(drawn.getPixel(5, 10)));
	}
}
