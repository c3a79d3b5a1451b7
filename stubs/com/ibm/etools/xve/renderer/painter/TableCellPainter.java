// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.painter;

public class TableCellPainter implements com.ibm.etools.xve.renderer.painter.Painter {
	protected void paintClientAreaAdditional(org.eclipse.draw2d.Graphics a0, com.ibm.etools.xve.renderer.figures.IContainerFigure a1) {}
}
