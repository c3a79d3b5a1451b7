/*
 * Dialog header figure wrapping one opaque inner header figure. A dialog header style passes its
 * second header style down, and any other style type leaves the inner figure untouched.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.styles.DialogHeaderStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class DialogHeaderCompositeFigure extends ElementFigure 
{
	private ElementFigure secondHeader = new DialogInnerHeaderCompositefigure();
	
	public DialogHeaderCompositeFigure() {

		this.secondHeader.setOpaque(true);
	    add(secondHeader, null, -1);
	    
	}
	
	public void setStyle(Style newStyle) 
	{
		super.setStyle(newStyle);
		if (newStyle instanceof DialogHeaderStyle)
		{
			DialogHeaderStyle style = (DialogHeaderStyle)newStyle;
			secondHeader.setStyle(style.getSecondHeaderStyle());
		}
	}

}
