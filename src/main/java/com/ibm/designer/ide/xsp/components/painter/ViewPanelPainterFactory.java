/*
 * Chooses a painter from the style's type. Any style based on the abstract view column style gets
 * a new column painter, and a computed-values style gets a new computed-values painter. Any other
 * style goes to the inherited factory logic together with the previous painter.
 */
package com.ibm.designer.ide.xsp.components.painter;

import com.ibm.designer.ide.xsp.components.styles.XFStyleAbstractViewColumn;
import com.ibm.designer.ide.xsp.components.styles.XFStyleViewComputedValues;
import com.ibm.etools.xve.renderer.painter.AbstractPainterFactory;
import com.ibm.etools.xve.renderer.painter.Painter;
import com.ibm.etools.xve.renderer.style.Style;

public class ViewPanelPainterFactory extends AbstractPainterFactory {

	public Painter createPainter(Style style, Painter oldPainter) {
		if (style instanceof XFStyleAbstractViewColumn) {
			return new ViewColumnPainter();
		} else if (style instanceof XFStyleViewComputedValues) {
			return new ViewComputedValuesPainter();
		}
		return super.createPainter(style, oldPainter);
	}
}
