/*
 * Edit part for a dialog. Its content pane is the middle area when its figure is a dialog
 * container, and whatever the inherited edit part gives otherwise.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;

import org.eclipse.draw2d.IFigure;

public class DialogEditPart extends FormElementEditPart
{
	
	/**
	 * 
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#getContentPane()
	 */
	public IFigure getContentPane() 
	{
		IFigure ifig = getFigure();
		if (ifig  instanceof DialogContainerFigure) {
			return ((DialogContainerFigure) ifig ).getContentPane();
		}
		return super.getContentPane();
	}	
}
