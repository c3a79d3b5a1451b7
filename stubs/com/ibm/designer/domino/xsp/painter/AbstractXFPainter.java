// Stand-in for the page designer's canvas painters: AbstractXFPainter, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.painter;

public class AbstractXFPainter implements com.ibm.etools.xve.renderer.painter.Painter {
}
