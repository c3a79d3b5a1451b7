/*
 * Creates a new view pager preview figure for every request; the edit part passed in is not
 * consulted.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.etools.xve.renderer.figures.FigureFactory;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;

public class ViewPagerCompositeFigureFactory implements FigureFactory {

	public ViewPagerCompositeFigureFactory() {

	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.etools.xve.renderer.figures.FigureFactory#createFigure(org.eclipse.gef.EditPart)
	 */
	public IFigure createFigure(EditPart editPart) {
		return new ViewPageCompositeFigure();
	}

}
