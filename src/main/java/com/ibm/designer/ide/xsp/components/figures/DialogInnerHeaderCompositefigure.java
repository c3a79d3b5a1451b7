/*
 * Inner dialog header figure holding one text figure, whose text is read from the style on each
 * visual update.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.TextFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class DialogInnerHeaderCompositefigure extends ElementFigure {

	private TextFigure headerText = new TextFigure();

	public DialogInnerHeaderCompositefigure() {

		add(headerText, null, -1);

	}

	@Override
	public void updateVisualStyle() 
	{
		Style style = getStyle();
		// With no style set, the text keeps its previous value and only the inherited update runs.
		if (style != null) 
		{
			headerText.setText(style.getText(110));
		}
		super.updateVisualStyle();
	}

}
