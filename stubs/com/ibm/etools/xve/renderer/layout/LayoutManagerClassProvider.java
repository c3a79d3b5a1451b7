// Stand-in for the visual editor renderer's layouts: picks the layout class of a figure (null: another provider decides).
package com.ibm.etools.xve.renderer.layout;

public interface LayoutManagerClassProvider {
	Class getLayoutManagerClass(com.ibm.etools.xve.renderer.figures.IElementFigure figure);
}
