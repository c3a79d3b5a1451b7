/*
 * Builds a pager container figure for pager child edit parts and a pager composite figure for
 * every other edit part.
 */
package com.ibm.designer.ide.xsp.components.figures.pager;

import com.ibm.etools.xve.renderer.figures.FigureFactory;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;

public class PagerCompositeFigureFactory implements FigureFactory {
	public IFigure createFigure(EditPart editPart) {
		if (editPart instanceof PagerChildEditPart){
			return new PagerContainerFigure();
		} else {
			return new PagerCompositeFigure();
		}
	}
}
