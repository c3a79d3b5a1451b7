// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.painter;

public class TableCellPainter implements com.ibm.etools.xve.renderer.painter.Painter {
}
