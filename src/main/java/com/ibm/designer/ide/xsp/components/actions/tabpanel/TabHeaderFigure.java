/*
 * Header figure that owns an inner list figure, exposed by getContainer, into which tab labels are
 * placed, and that passes a TabHeaderStyle's list style on to that inner figure.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class TabHeaderFigure extends ElementFigure
{
	
	private ElementFigure ulFigure;
	
	public TabHeaderFigure()
	{
		super();
		ulFigure = new ElementFigure();
		ulFigure.setOpaque(false);
		add(ulFigure, null, -1);
	}
	
	
	public ElementFigure getContainer(){
		return ulFigure;
	}
	@Override
	public void setStyle(Style style)
	{
		super.setStyle(style);
		
		if(style instanceof TabHeaderStyle) {
			ulFigure.setStyle(((TabHeaderStyle)style).getULStyle());
		}

	}
}
