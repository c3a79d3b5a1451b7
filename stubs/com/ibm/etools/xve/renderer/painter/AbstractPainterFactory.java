// Stand-in for the visual editor renderer's painters: AbstractPainterFactory, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.painter;

public class AbstractPainterFactory implements com.ibm.etools.xve.renderer.painter.PainterFactory {
	public java.lang.Object createPainter(com.ibm.etools.xve.renderer.style.Style a0, com.ibm.etools.xve.renderer.painter.Painter a1) {return null;}
}
