// Stand-in for the visual editor renderer's painters: TableCellPainter, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.painter;

public class TableCellPainter implements com.ibm.etools.xve.renderer.painter.Painter {
	protected void paintClientAreaAdditional(org.eclipse.draw2d.Graphics a0, com.ibm.etools.xve.renderer.figures.IContainerFigure a1) {}
}
