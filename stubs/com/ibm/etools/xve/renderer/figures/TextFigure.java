// Stand-in for the visual editor renderer's figures: a run of text drawn in its style's font.
package com.ibm.etools.xve.renderer.figures;

import com.ibm.etools.xve.renderer.style.Style;

public class TextFigure extends org.eclipse.draw2d.Label {
	public void setStyle(Style style) {
		if (style != null) setFont(style.getCSSFont().getDefaultSwtFont());
	}
}
