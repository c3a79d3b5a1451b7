/*
 * Gives a section's contents area only the contents sub-style when it is handed a composite
 * section style, and passes any other style through unchanged.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.styles.SectionCompositeStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class SectionContentsFigure extends ElementFigure {
	public void setStyle(Style style) {
		if (style instanceof SectionCompositeStyle){
			SectionCompositeStyle compositeStyle = (SectionCompositeStyle) style;
			super.setStyle(compositeStyle.getContentsStyle());
		} else {
			super.setStyle(style);
		}
	}
}
