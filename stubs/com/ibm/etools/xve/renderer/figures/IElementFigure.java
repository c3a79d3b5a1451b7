// Stand-in for the visual editor renderer's figures: the figure of an element, drawn by its style.
package com.ibm.etools.xve.renderer.figures;

public interface IElementFigure {
	com.ibm.etools.xve.renderer.style.Style getStyle();
	java.util.List getOptionalFragments();
}
