// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.painter;

public class AbstractPainterFactory implements com.ibm.etools.xve.renderer.painter.PainterFactory {
	public java.lang.Object createPainter(com.ibm.etools.xve.renderer.style.Style a0, com.ibm.etools.xve.renderer.painter.Painter a1) {return null;}
}
