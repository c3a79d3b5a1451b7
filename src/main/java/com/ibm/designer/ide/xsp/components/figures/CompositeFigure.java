/*
 * Figure made of an opaque control figure followed by a text figure. A composite style passes its
 * control style to the control, and each visual update reads the disabled flag and the text from
 * the style.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.domino.xsp.style.CompositeStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.TextFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class CompositeFigure extends ElementFigure{
	private TextFigure text;
	private ElementFigure control = new ElementFigure();
	
	public CompositeFigure() {
		control.setOpaque(true);
	    add(control, null, -1);
	    
		text = new TextFigure();
		
		add(text, null, -1);
		
	
	}
	
	@Override
	public void updateVisualStyle(){
		// getStyle() is used with no null check, so a style must be set before the first visual
		// update.
		setDisabled(getStyle().getUIType(191)==1);
		text.setText(getStyle().getText(110));
		super.updateVisualStyle();
	}
	public void setStyle(Style newStyle) {
		super.setStyle(newStyle);
		// Any other style type leaves the control's style as it was.
		if (newStyle instanceof CompositeStyle){
			control.setStyle(((CompositeStyle)newStyle).getControlStyle());
		}
	}
	
}
