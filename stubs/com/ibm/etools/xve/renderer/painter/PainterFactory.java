// Stand-in for the visual editor renderer's painters: gives the painter of a style (null: it has none to offer), the
// renderer's own painter of the figure handed in.
package com.ibm.etools.xve.renderer.painter;

public interface PainterFactory {
	Painter createPainter(com.ibm.etools.xve.renderer.style.Style style, Painter defaultPainter);
}
