/*
 * Chooses a figure per edit part: child edit parts get a bare PagerControlContainerFigure, and
 * every other part, including null, gets a composite figure.
 */
package com.ibm.designer.ide.xsp.components.figures.pager.pagerControl;

import com.ibm.etools.xve.renderer.figures.FigureFactory;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;

public class PagerControlCompositeFigureFactory implements FigureFactory {

	public IFigure createFigure(EditPart part) {
		if (part instanceof PagerControlChildEditPart) {
			return new PagerControlContainerFigure();
		} else {
			return new PagerControlCompositeFigure();
		}
	}

}
