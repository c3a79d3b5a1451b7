/*
 * Chooses a figure by the kind of edit part asking: tab edit parts get a TabControlTabFigure,
 * content areas a TabControlContentAreaFigure, and anything else gets null.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.etools.xve.renderer.figures.FigureFactory;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;

/**
 * FigureFactory for tabChild elements
 * 
 */
public class TabChildFigureFactory implements FigureFactory {
	public IFigure createFigure(EditPart context) {
		IFigure result = null;
		if (context instanceof TabControlTabEditPart) {
			result = new TabControlTabFigure();

		} else if (context instanceof TabControlContentAreaEditPart) {
			result = new TabControlContentAreaFigure();
		}
		return result;
	}
}
