/*
 * Factory that builds a fresh ComputedFieldPainter for every request, whatever style or parent
 * painter is passed.
 */
package com.ibm.designer.ide.xsp.components.painter;

import com.ibm.etools.xve.renderer.painter.Painter;
import com.ibm.etools.xve.renderer.painter.PainterFactory;
import com.ibm.etools.xve.renderer.style.Style;

public class ComputedFieldPainterFactory implements PainterFactory{

	public Painter createPainter(Style style, Painter parent) {
		return new ComputedFieldPainter();
	}
}
