/*
 * Returns a DateTimePickerPainter only for XFStyleDateTimePicker styles and null for any other
 * style, including null; the default painter argument is not used.
 */
package com.ibm.designer.ide.xsp.components.painter;

import com.ibm.designer.ide.xsp.components.styles.XFStyleDateTimePicker;
import com.ibm.etools.xve.renderer.painter.Painter;
import com.ibm.etools.xve.renderer.painter.PainterFactory;
import com.ibm.etools.xve.renderer.style.Style;

public class DateTimePickerPainterFactory implements PainterFactory {
	public Painter createPainter(Style style, Painter defaultPainter) {
		if (style instanceof XFStyleDateTimePicker) {
			return new DateTimePickerPainter();
		}
		return null;
	}
}
