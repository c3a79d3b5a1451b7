// Stand-in for the visual editor renderer's layouts: the renderer's own choice, the flow of a cell for an HTML cell's
// style; other figures keep the layout their figure class gives them (null).
package com.ibm.etools.xve.renderer.layout.html;

import com.ibm.etools.xve.renderer.figures.IElementFigure;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleTABLECELL;

public class DefaultLayoutManagerClassProvider implements com.ibm.etools.xve.renderer.layout.LayoutManagerClassProvider {
	public Class getLayoutManagerClass(IElementFigure figure) {
		return figure != null && figure.getStyle() instanceof HTMLStyleTABLECELL ? TableCellLayout.class : null;
	}
}
