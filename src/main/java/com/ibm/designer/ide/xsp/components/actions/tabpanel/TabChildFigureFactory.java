/*
 * Figure factory that returns a new TabChildFigure for every edit part, whatever its type.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.etools.xve.renderer.figures.FigureFactory;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;

public class TabChildFigureFactory implements FigureFactory {

	public TabChildFigureFactory() {
		super();
	}

	public IFigure createFigure(EditPart part) {
		return new TabChildFigure();
	}
}
