/*
 * Factory that creates a new XFCallbackPainter on every call, ignoring both the style and the
 * default painter it receives.
 */
package com.ibm.designer.ide.xsp.components.painter;

import com.ibm.designer.domino.xsp.painter.XFCallbackPainter;
import com.ibm.etools.xve.renderer.painter.Painter;
import com.ibm.etools.xve.renderer.painter.PainterFactory;
import com.ibm.etools.xve.renderer.style.Style;

public class RepeatPainterFactory implements PainterFactory{

	public Painter createPainter(Style style, Painter defaultPainter) {
		return new XFCallbackPainter();
	}
	
}
