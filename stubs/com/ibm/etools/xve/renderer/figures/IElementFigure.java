// Stand-in for the visual editor renderer's figures: IElementFigure, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.figures;

public interface IElementFigure {
	com.ibm.etools.xve.renderer.style.Style getStyle();
	java.util.List getOptionalFragments();
}
