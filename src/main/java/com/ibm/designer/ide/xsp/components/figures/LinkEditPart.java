/*
 * Edit part for a link. Its content pane is the link figure's content area when its figure is a
 * link figure, and the inherited content pane otherwise.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;

import org.eclipse.draw2d.IFigure;

public class LinkEditPart extends FormElementEditPart 
{
	/**
	 * 
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#getContentPane()
	 */
	public IFigure getContentPane() 
	{
		IFigure ifig = getFigure();
		if (ifig  instanceof LinkFigure) {
			return ((LinkFigure) ifig).getContentPane();
		}
		return super.getContentPane();
	}
}
