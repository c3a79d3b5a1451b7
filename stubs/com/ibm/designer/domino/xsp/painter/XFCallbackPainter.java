// Stand-in for the page designer's canvas painters: XFCallbackPainter, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.painter;

public class XFCallbackPainter implements com.ibm.etools.xve.renderer.painter.Painter {
}
