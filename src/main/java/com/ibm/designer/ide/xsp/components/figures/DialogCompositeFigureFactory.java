/*
 * Gives a dialog edit part a dialog container figure, and any other context, null included, a
 * plain element figure.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.FigureFactory;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;

public class DialogCompositeFigureFactory implements FigureFactory 
{

	public IFigure createFigure(EditPart context) 
	{
		IFigure container;
		
		// DialogEditPart finds the inner content area only when its figure is a dialog container,
		// which is why this case gets that figure.
		if (context instanceof DialogEditPart)
		{
			container = new DialogContainerFigure();
		}
		else
		{
			container = new ElementFigure();
		}
		
		return container;
	}
}
