/*
 * Returns a new repeat figure on each call, whatever edit part it is given.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.etools.xve.renderer.figures.FigureFactory;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;

public class RepeatFigureFactory implements FigureFactory {

	public IFigure createFigure(EditPart context) {
		return  new RepeatFigure();
	}

}
