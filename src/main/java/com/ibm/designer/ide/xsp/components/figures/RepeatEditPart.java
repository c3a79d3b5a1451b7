/*
 * Edit part for a repeat. Its content pane is the repeat figure's content area when its figure is
 * a repeat figure, and the inherited content pane otherwise.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;

import org.eclipse.draw2d.IFigure;

public class RepeatEditPart extends FormElementEditPart {
	/**
	 * 
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#getContentPane()
	 */
	public IFigure getContentPane() {
		IFigure ifig = getFigure();
		if (ifig  instanceof RepeatFigure) {
			return ((RepeatFigure) ifig).getContentPane();
		}
		return super.getContentPane();
	}
}
