/*
 * Dialog footer figure holding two opaque button figures, OK and then cancel, added in that order.
 * A dialog footer style gives each button its own style, and any other style type leaves them as
 * they were.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.styles.DialogFooterStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class DialogFooterCompositeFigure extends ElementFigure 
{
	private ElementFigure okButton = new ElementFigure();
	private ElementFigure cancelButton;
	
	public DialogFooterCompositeFigure() {

		this.okButton.setOpaque(true);
	    // Added before the cancel figure, so the OK figure is the first child.
	    add(okButton, null, -1);
	    
	    this.cancelButton = new ElementFigure();
		this.cancelButton.setOpaque(true);
		add(cancelButton, null, -1);
		
	}
	
	public void setStyle(Style newStyle) 
	{
		super.setStyle(newStyle);
		if (newStyle instanceof DialogFooterStyle)
		{
			DialogFooterStyle style = (DialogFooterStyle)newStyle;
			okButton.setStyle(style.getOKButtonStyle());
			cancelButton.setStyle(style.getCancelButtonStyle());
		}
	}

}
