/*
 * Picks a section figure by context. A section child part gets a header container figure, and a
 * section container part gets a contents figure. Any other context, null included, gets a plain
 * section composite figure.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.etools.xve.renderer.figures.FigureFactory;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;

public class SectionCompositeFigureFactory implements FigureFactory 
{

	public IFigure createFigure(EditPart context) 
	{
		IFigure container;
		
		if (context instanceof SectionChildEditPart)
		{
			container = new SectionHeaderContainerFigure();
		}
		else if (context instanceof SectionContainerEditPart)
		{
			container = new SectionContentsFigure();	
		}
		else
		{
			container = new SectionCompositeFigure();
		}
		
		return container;
	}
}
