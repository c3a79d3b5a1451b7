// Stand-in for the visual editor renderer's painters: AbstractPainterFactory, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.painter;

public class AbstractPainterFactory implements com.ibm.etools.xve.renderer.painter.PainterFactory {
	/** The painter of a style; the renderer has none of its own for a style no factory knows. */
	public com.ibm.etools.xve.renderer.painter.Painter createPainter(com.ibm.etools.xve.renderer.style.Style a0, com.ibm.etools.xve.renderer.painter.Painter a1) {return null;}
}
