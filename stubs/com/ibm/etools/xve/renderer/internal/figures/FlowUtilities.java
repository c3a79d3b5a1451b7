// Stand-in for the visual editor renderer's figures: measuring text in a font.
package com.ibm.etools.xve.renderer.internal.figures;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;

public class FlowUtilities {
	public static Dimension getStringExtents(String s, Font f) {
		return FigureUtilities.getStringExtents(s, f);
	}

	public static Dimension getTextExtents(String s, Font f) {
		return FigureUtilities.getTextExtents(s, f);
	}

	public static FontMetrics getFontMetrics(Font f) {
		return FigureUtilities.getFontMetrics(f);
	}
}
